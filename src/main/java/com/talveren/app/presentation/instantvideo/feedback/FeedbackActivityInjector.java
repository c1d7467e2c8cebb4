package com.talveren.app.presentation.instantvideo.feedback;

/**
 * Stores a feedback view model in a FeedbackActivity's viewModel field.
 */
public final class FeedbackActivityInjector {
  public static void injectFeedbackDelegate(FeedbackActivity instance,
      FeedbackViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
