package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.profile.rewarded.ProfileCompletionViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ProfileCompletionViewModel.
 *
 */
@Module
internal abstract class ProfileCompletionModule {

    /**
     * Exposes ProfileCompletionViewModel as ViewModel, so a component can hold only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ProfileCompletionViewModel): ViewModel
}
