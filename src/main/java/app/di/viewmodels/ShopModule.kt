package app.di.viewmodels

import androidx.lifecycle.ViewModel
import shop.ShopViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ShopViewModel.
 *
 */
@Module
internal abstract class ShopModule {

    /**
     * Exposes ShopViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ShopViewModel): ViewModel
}
