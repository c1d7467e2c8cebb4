/*
 * Produces DeductAndUpdateCoins use cases wired to a preference repository and a user repository.
 * create() and the constructor are equivalent ways to build the factory from two providers. get()
 * then resolves both providers and calls newInstance, returning a new use case each time. Called
 * on its own, newInstance skips the providers for callers that already hold the repositories.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class DeductAndUpdateCoins_Factory implements Provider<DeductAndUpdateCoins> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public DeductAndUpdateCoins_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public DeductAndUpdateCoins get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static DeductAndUpdateCoins_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new DeductAndUpdateCoins_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static DeductAndUpdateCoins newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new DeductAndUpdateCoins(preferenceRepository, userRepository);
  }
}
