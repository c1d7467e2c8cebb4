package app.di.viewmodels

import androidx.lifecycle.ViewModel
import referral.NavDestination
import dagger.Binds
import dagger.Module

/**
 * Module provides NavDestination.
 *
 */
@Module
internal abstract class ReferAndEarnViewModelModule {

    /**
     * Exposes NavDestination as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: NavDestination): ViewModel
}
