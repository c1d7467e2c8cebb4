package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.payment.PaymentViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides PaymentViewModel.
 *
 */
@Module
internal abstract class PaymentViewModelModule {

    /**
     * Exposes PaymentViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: PaymentViewModel): ViewModel
}
