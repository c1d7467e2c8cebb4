/*
 * Binds the instantvideo.feedback FeedbackViewModel, not the webinarfeedback one, as the
 * component's ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.instantvideo.feedback.FeedbackViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides FeedbackViewModel.
 */
@Module
internal abstract class FeedbackViewModelModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: FeedbackViewModel): ViewModel
}
