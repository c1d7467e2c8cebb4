package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.redeemcoins.RedeemCoinViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides RedeemCoinViewModel.
 *
 */
@Module
internal abstract class RedeemPaymentViewModelModule {

    /**
     * Exposes RedeemCoinViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: RedeemCoinViewModel): ViewModel
}
