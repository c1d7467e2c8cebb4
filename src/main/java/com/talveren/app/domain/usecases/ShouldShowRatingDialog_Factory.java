/*
 * Supplies ShouldShowRatingDialog use cases whose only dependency is a PreferenceRepository read
 * from a stored provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class ShouldShowRatingDialog_Factory implements Provider<ShouldShowRatingDialog> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public ShouldShowRatingDialog_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public ShouldShowRatingDialog get() {
    // Every call resolves the provider once and returns a new ShouldShowRatingDialog.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static ShouldShowRatingDialog_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new ShouldShowRatingDialog_Factory(preferenceRepositoryProvider);
  }

  /**
   * Construction path for callers that already have a PreferenceRepository and no provider.
   */
  public static ShouldShowRatingDialog newInstance(PreferenceRepository preferenceRepository) {
    return new ShouldShowRatingDialog(preferenceRepository);
  }
}
