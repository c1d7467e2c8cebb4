/*
 * Builds AddAndUpdateCoins objects by holding a provider for each repository it needs. On every
 * get(), it fetches one preference repository and one user repository and passes them to the
 * constructor through newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class AddAndUpdateCoins_Factory implements Provider<AddAndUpdateCoins> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public AddAndUpdateCoins_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * Asks each provider anew on every call, so each result gets whatever the providers hand out at
   * that moment. A null provider is not caught at construction and fails here with a
   * NullPointerException.
   */
  @Override
  public AddAndUpdateCoins get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static AddAndUpdateCoins_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new AddAndUpdateCoins_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static AddAndUpdateCoins newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new AddAndUpdateCoins(preferenceRepository, userRepository);
  }
}
