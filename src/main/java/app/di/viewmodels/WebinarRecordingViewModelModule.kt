/*
 * Dagger module that aliases ViewModel to WebinarRecordingViewModel; the module creates no
 * instance and only forwards to that class's binding.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import viewmodel.WebinarRecordingViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides WebinarRecordingViewModel.
 *
 */
@Module
internal abstract class WebinarRecordingViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: WebinarRecordingViewModel): ViewModel
}
