package com.talveren.app.presentation.instantvideo.incoming;

/**
 * Stores an incoming call view model in an IncomingCallActivity's viewModel field.
 */
public final class IncomingCallActivityInjector {
  public static void injectIncomingDelegate(IncomingCallActivity instance,
      IncomingCallViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
