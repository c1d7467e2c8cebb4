package com.talveren.app.presentation.instantvideo.incoming;

import dagger.MembersInjector;

public final class IncomingCallActivityInjector implements MembersInjector<IncomingCallActivity> {
  /**
   * Assigns the view model directly. A null argument clears the field.
   */
  public static void injectIncomingDelegate(IncomingCallActivity instance,
      IncomingCallViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
