/*
 * Assembles RejectIncomingCall use cases from four dependencies: the instant video call
 * repository, the user repository, the preference repository and the analytics tracker. Their
 * providers are stored once in final fields by the constructor or create(). Each get() resolves
 * all four and passes them to newInstance, which calls the RejectIncomingCall constructor with
 * them in that same order, so every call returns a new use case. newInstance can also be called
 * directly by code that already holds the four objects.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

public final class RejectIncomingCall_Factory implements Provider<RejectIncomingCall> {
  private final Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public RejectIncomingCall_Factory(
      Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.instantVideoCallRepositoryProvider = instantVideoCallRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public RejectIncomingCall get() {
    // Java evaluates arguments left to right, so the providers are asked in field order: call
    // repository, user, preference, then analytics. If any provider throws, the providers after it
    // are not queried and no use case is built.
    return newInstance(instantVideoCallRepositoryProvider.get(), userRepositoryProvider.get(), preferenceRepositoryProvider.get(), analyticsTrackerProvider.get());
  }

  public static RejectIncomingCall_Factory create(
      Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new RejectIncomingCall_Factory(instantVideoCallRepositoryProvider, userRepositoryProvider, preferenceRepositoryProvider, analyticsTrackerProvider);
  }

  public static RejectIncomingCall newInstance(
      InstantVideoCallRepository instantVideoCallRepository, UserRepository userRepository,
      PreferenceRepository preferenceRepository, AnalyticsTracker analyticsTracker) {
    // The argument order here must match the RejectIncomingCall constructor; changing either side
    // alone would mix up dependencies of different types only at compile time, not silently.
    return new RejectIncomingCall(instantVideoCallRepository, userRepository, preferenceRepository, analyticsTracker);
  }
}
