/*
 * Creates IsFirstTimeLaunch use cases. Each one wraps a preference repository that is taken from
 * the stored provider at get() time. create() and the constructor are interchangeable ways to
 * build the factory.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class IsFirstTimeLaunch_Factory implements Provider<IsFirstTimeLaunch> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public IsFirstTimeLaunch_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public IsFirstTimeLaunch get() {
    // A new IsFirstTimeLaunch is built on every call. Whether the repository is shared between
    // them depends on the provider.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static IsFirstTimeLaunch_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new IsFirstTimeLaunch_Factory(preferenceRepositoryProvider);
  }

  public static IsFirstTimeLaunch newInstance(PreferenceRepository preferenceRepository) {
    return new IsFirstTimeLaunch(preferenceRepository);
  }
}
