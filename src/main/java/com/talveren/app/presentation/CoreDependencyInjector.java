package com.talveren.app.presentation;

import analytics.AnalyticsTracker;

import dagger.MembersInjector;

public final class CoreDependencyInjector implements MembersInjector<BaseActivity> {
  /**
   * The field is written directly, so analyticsTracker cannot be private in BaseActivity.
   */
  public static void injectDependency(BaseActivity instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
