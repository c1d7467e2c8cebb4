/*
 * Provides ClearPreferences instances, each built around the PreferenceRepository fetched from the
 * stored provider at the moment get() is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class ClearPreferences_Factory implements Provider<ClearPreferences> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public ClearPreferences_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public ClearPreferences get() {
    return newInstance(preferenceRepositoryProvider.get());
  }

  /**
   * Equivalent to the public constructor. The provider is kept, not resolved, so the repository is
   * fetched only when get() runs.
   */
  public static ClearPreferences_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new ClearPreferences_Factory(preferenceRepositoryProvider);
  }

  /**
   * Builds directly from a repository already in hand, bypassing the provider.
   */
  public static ClearPreferences newInstance(PreferenceRepository preferenceRepository) {
    return new ClearPreferences(preferenceRepository);
  }
}
