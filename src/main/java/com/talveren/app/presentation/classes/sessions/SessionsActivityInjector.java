/*
 * Stores a past sessions view model in a SessionsActivity's viewModel field.
 */
package com.talveren.app.presentation.classes.sessions;

public final class SessionsActivityInjector {
  public static void injectSessionsDelegate(SessionsActivity instance,
      PastSessionsViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
