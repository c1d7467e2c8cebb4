/*
 * Dagger module that aliases ViewModel to InstantVideoViewModel; the module itself builds nothing
 * and only forwards requests to that class's binding.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.instantvideo.videocall.InstantVideoViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides InstantVideoViewModel.
 *
 */
@Module
internal abstract class VideoCallViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: InstantVideoViewModel): ViewModel
}
