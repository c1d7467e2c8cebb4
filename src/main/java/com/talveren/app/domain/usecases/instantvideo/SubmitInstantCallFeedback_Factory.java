/*
 * Builds SubmitInstantCallFeedback use cases from the preference repository, user repository,
 * operations manager and analytics tracker. The four providers are stored once in final fields.
 * Each get() resolves every one of them and forwards the results to newInstance, which creates a
 * new SubmitInstantCallFeedback, so no instance is shared between calls. Unlike the other call
 * factories here, this one takes no InstantVideoCallRepository.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.OperationsManager;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

public final class SubmitInstantCallFeedback_Factory implements Provider<SubmitInstantCallFeedback> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<OperationsManager> operationsManagerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public SubmitInstantCallFeedback_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<OperationsManager> operationsManagerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.operationsManagerProvider = operationsManagerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public SubmitInstantCallFeedback get() {
    // Providers are queried left to right: preferences, user, operations manager, then analytics;
    // an exception from one stops the later lookups and no use case is returned.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), operationsManagerProvider.get(), analyticsTrackerProvider.get());
  }

  public static SubmitInstantCallFeedback_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<OperationsManager> operationsManagerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    // Equivalent to the constructor; it exists so wiring code can obtain the factory through a
    // static method.
    return new SubmitInstantCallFeedback_Factory(preferenceRepositoryProvider, userRepositoryProvider, operationsManagerProvider, analyticsTrackerProvider);
  }

  public static SubmitInstantCallFeedback newInstance(
      PreferenceRepository preferenceRepository, UserRepository userRepository,
      OperationsManager operationsManager, AnalyticsTracker analyticsTracker) {
    // Parameter order must stay in step with the SubmitInstantCallFeedback constructor and with
    // the argument order used in get().
    return new SubmitInstantCallFeedback(preferenceRepository, userRepository, operationsManager, analyticsTracker);
  }
}
