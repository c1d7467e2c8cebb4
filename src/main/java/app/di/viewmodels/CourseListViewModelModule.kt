/*
 * Binds CourseListViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.course.ui.CourseListViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides CourseListViewModel.
 *
 */
@Module
internal abstract class CourseListViewModelModule {

    /**
     * CourseListViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: CourseListViewModel): ViewModel
}
