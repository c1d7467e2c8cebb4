package com.talveren.app.presentation.dashboard;

/**
 * Puts a dashboard view model into a DashboardActivity's viewModel field.
 */
public final class DashboardActivityInjector {
  public static void injectDashboardDelegate(DashboardActivity instance,
      DashboardViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
