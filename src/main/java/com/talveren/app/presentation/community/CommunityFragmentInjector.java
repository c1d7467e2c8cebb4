/*
 * Assigns an analytics tracker, an audio player and a community view model onto a
 * CommunityFragment's fields. Each method sets a single field, so the calls are independent of one
 * another.
 */
package com.talveren.app.presentation.community;

import app.speech.AudioPlayer;

import analytics.AnalyticsTracker;

public final class CommunityFragmentInjector {
  public static void injectCommunityDependency(CommunityFragment instance,
      AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectCommunityHelper(CommunityFragment instance, AudioPlayer audioPlayer) {
    instance.audioPlayer = audioPlayer;
  }

  public static void injectCommunityStateHolder(CommunityFragment instance,
      CommunityViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
