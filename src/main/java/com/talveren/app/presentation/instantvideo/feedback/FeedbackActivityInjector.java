package com.talveren.app.presentation.instantvideo.feedback;

import dagger.MembersInjector;

public final class FeedbackActivityInjector implements MembersInjector<FeedbackActivity> {
  /**
   * Assigns the view model directly. A null argument clears the field.
   */
  public static void injectFeedbackDelegate(FeedbackActivity instance,
      FeedbackViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
