package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.shop.shopitems.ShopItemsViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ShopItemsViewModel.
 *
 */
@Module
internal abstract class ShopItemsModule {

    /**
     * Exposes ShopItemsViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ShopItemsViewModel): ViewModel
}
