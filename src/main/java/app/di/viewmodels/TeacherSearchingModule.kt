/*
 * Binds SearchViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.instantvideo.search.SearchViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides SearchViewModel.
 */
@Module
internal abstract class TeacherSearchingModule {

    /**
     * SearchViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: SearchViewModel): ViewModel
}
