/*
 * Dagger module whose @Binds method hands out MyCourseViewModel wherever this graph asks for a
 * plain ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.mycourse.MyCourseViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides MyCourseViewModel.
 *
 */
@Module
internal abstract class MyCourseViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: MyCourseViewModel): ViewModel
}
