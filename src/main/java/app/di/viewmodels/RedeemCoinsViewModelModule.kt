package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.redeemcoins.RedeemCoinsViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides RedeemCoinsViewModel.
 *
 */
@Module
internal abstract class RedeemCoinsViewModelModule {

    /**
     * Exposes RedeemCoinsViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: RedeemCoinsViewModel): ViewModel
}
