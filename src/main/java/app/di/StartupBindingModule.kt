/*
 * Places the splash and intro screens' injector factories in the class-keyed injector map, with
 * one @Binds entry per activity.
 */
package app.di

import com.talveren.app.presentation.introduction.IntroActivity
import com.talveren.app.presentation.splash.SplashActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/** The injectors of the start-up screens (the pattern for each area's `*BindingModule`). */
@Module(subcomponents = [SplashSubcomponent::class, IntroSubcomponent::class])
abstract class StartupBindingModule {

    /**
     * Found by SplashActivity's class when that activity injects itself.
     */
    @Binds
    @IntoMap
    @ClassKey(SplashActivity::class)
    abstract fun splashActivity(factory: SplashSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * IntroSubcomponent's factory is named IntroSubcomponentFactory, unlike SplashSubcomponent's
     * Factory.
     */
    @Binds
    @IntoMap
    @ClassKey(IntroActivity::class)
    abstract fun introActivity(factory: IntroSubcomponent.IntroSubcomponentFactory): AndroidInjector.Factory<*>
}
