/*
 * Binds webinarfeedback's FeedbackViewModel as the installing component's unqualified ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import webinarfeedback.FeedbackViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides FeedbackViewModel.
 */
@Module
internal abstract class FeedbackModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: FeedbackViewModel): ViewModel
}
