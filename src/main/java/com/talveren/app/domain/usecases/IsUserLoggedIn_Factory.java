/*
 * Provides IsUserLoggedIn instances built around a single preference repository, which is fetched
 * from the stored provider each time get() is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class IsUserLoggedIn_Factory implements Provider<IsUserLoggedIn> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public IsUserLoggedIn_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public IsUserLoggedIn get() {
    // Nothing is cached, so every call yields a distinct IsUserLoggedIn. Whether the repository
    // instance is shared depends on the provider's own scoping.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static IsUserLoggedIn_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new IsUserLoggedIn_Factory(preferenceRepositoryProvider);
  }

  public static IsUserLoggedIn newInstance(PreferenceRepository preferenceRepository) {
    return new IsUserLoggedIn(preferenceRepository);
  }
}
