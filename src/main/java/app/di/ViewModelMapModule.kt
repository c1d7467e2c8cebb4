package app.di

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.multibindings.Multibinds

/**
 * The ViewModel map that ViewModelFactory reads. An area adds its models with
 * `@Binds @IntoMap @ViewModelKey(X::class) abstract fun x(model: X): ViewModel` in its module.
 */
@Module
abstract class ViewModelMapModule {

    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>
}
