/*
 * Produces RhythmInitSocket use cases, whose only dependency is a PreferenceRepository obtained
 * from a stored provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class RhythmInitSocket_Factory implements Provider<RhythmInitSocket> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public RhythmInitSocket_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public RhythmInitSocket get() {
    // The provider is read only here, never in the constructor, so each RhythmInitSocket gets the
    // repository the provider returns at call time.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static RhythmInitSocket_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new RhythmInitSocket_Factory(preferenceRepositoryProvider);
  }

  public static RhythmInitSocket newInstance(PreferenceRepository preferenceRepository) {
    return new RhythmInitSocket(preferenceRepository);
  }
}
