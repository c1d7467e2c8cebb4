package com.talveren.app.presentation.dashboard;

import dagger.MembersInjector;

public final class DashboardActivityInjector implements MembersInjector<DashboardActivity> {
  /**
   * Assigns the view model directly. A null argument clears the field.
   */
  public static void injectDashboardDelegate(DashboardActivity instance,
      DashboardViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
