package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

/**
 * Provides SetCallAvailability objects that need both the instant video call repository and the
 * preference repository. get() resolves each provider at call time, first the call repository,
 * then the preference repository, and passes both to newInstance, which constructs a new use case.
 */
public final class SetCallAvailability_Factory implements Provider<SetCallAvailability> {
  private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public SetCallAvailability_Factory(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.videoCallRepositoryProvider = videoCallRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public SetCallAvailability get() {
    // Arguments are evaluated left to right, so the call repository provider is queried before the
    // preference provider on each call.
    return newInstance(videoCallRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static SetCallAvailability_Factory create(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new SetCallAvailability_Factory(videoCallRepositoryProvider, preferenceRepositoryProvider);
  }

  public static SetCallAvailability newInstance(
      InstantVideoCallRepository videoCallRepository, PreferenceRepository preferenceRepository) {
    // Parameter order follows the SetCallAvailability constructor: call repository first,
    // preferences second.
    return new SetCallAvailability(videoCallRepository, preferenceRepository);
  }
}
