package com.talveren.app.presentation.explore;

import analytics.AnalyticsTracker;

/**
 * Sets two ExploreFragment fields: the analytics tracker goes into the field named preferences and
 * the explore view model into viewModel.
 */
public final class ExploreFragmentInjector {
  public static void injectExploreDependency(ExploreFragment instance,
      AnalyticsTracker analyticsTracker) {
    instance.preferences = analyticsTracker;
  }

  public static void injectExploreDelegate(ExploreFragment instance,
      ExploreViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
