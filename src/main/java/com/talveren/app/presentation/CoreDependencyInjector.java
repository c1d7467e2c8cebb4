/*
 * Writes an analytics tracker directly into a BaseActivity's non-private field.
 */
package com.talveren.app.presentation;

import analytics.AnalyticsTracker;

public final class CoreDependencyInjector {
  public static void injectDependency(BaseActivity instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
