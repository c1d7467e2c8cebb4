package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.transaction.TransactionViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides TransactionViewModel.
 *
 */
@Module
internal abstract class WalletViewModelModule {

    /**
     * Exposes TransactionViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: TransactionViewModel): ViewModel
}
