package app.di

import com.talveren.app.presentation.TalverenApplication
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * The app's object graph, built in TalverenApplication.onCreate. Each area binds its screens'
 * subcomponents into the injector map with one `*BindingModule` listed here.
 */
@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        DataModule::class,
        NetworkModule::class,
        ApiModule::class,
        LoginModule::class,
        TechnographicsSourceModule::class,
        ApplicationModule::class,
        WorkerModule::class,
        ViewModelMapModule::class,
        // the injector map, one module per area
        StartupBindingModule::class,
        CardsBindingModule::class,
        ShopBindingModule::class,
        CallsBindingModule::class,
        CommunityBindingModule::class,
        EntryBindingModule::class,
        CoursesBindingModule::class,
    ]
)
interface AppComponent : AndroidInjector<TalverenApplication> {

    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<TalverenApplication>() {
        abstract fun appModule(module: AppModule): Builder
        abstract fun dataModule(module: DataModule): Builder
    }
}
