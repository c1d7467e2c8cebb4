/*
 * Binds ExploreViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.explore.ExploreViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ExploreViewModel.
 *
 */
@Module
internal abstract class ExploreViewModelModule {

    /**
     * ExploreViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ExploreViewModel): ViewModel
}
