/*
 * Builds Logout use cases from a single stored preference repository provider. Each get call
 * resolves the provider again and hands the result to newInstance.
 */
package com.talveren.app.domain.usecases.user;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class Logout_Factory implements Provider {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public Logout_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  public static Logout_Factory create(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new Logout_Factory(preferenceRepositoryProvider);
  }

  public static Logout newInstance(PreferenceRepository preferenceRepository) {
    return new Logout(preferenceRepository);
  }

  @Override
  public Logout get() {
    // The repository is fetched per call, so its lifetime follows the provider's scoping.
    return newInstance(preferenceRepositoryProvider.get());
  }
}
