package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.shop.shopitems.ShopDetailsViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ShopDetailsViewModel.
 *
 */
@Module
internal abstract class ShopItemDetailModule {

    /**
     * Exposes ShopDetailsViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ShopDetailsViewModel): ViewModel
}
