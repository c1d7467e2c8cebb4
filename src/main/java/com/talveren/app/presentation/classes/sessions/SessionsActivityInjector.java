package com.talveren.app.presentation.classes.sessions;

import dagger.MembersInjector;

public final class SessionsActivityInjector implements MembersInjector<SessionsActivity> {
  /**
   * Assigns the view model directly. A null argument clears the field.
   */
  public static void injectSessionsDelegate(SessionsActivity instance,
      PastSessionsViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
