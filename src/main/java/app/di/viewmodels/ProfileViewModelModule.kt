package app.di.viewmodels

import androidx.lifecycle.ViewModel
import profile.ProfileViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ProfileViewModel.
 *
 */
@Module
internal abstract class ProfileViewModelModule {

    /**
     * Exposes ProfileViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ProfileViewModel): ViewModel
}
