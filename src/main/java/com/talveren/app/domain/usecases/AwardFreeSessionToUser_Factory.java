/*
 * Wraps two repository providers so AwardFreeSessionToUser can be requested on demand. get()
 * resolves both providers and hands the results to newInstance, the one place the constructor is
 * called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class AwardFreeSessionToUser_Factory implements Provider<AwardFreeSessionToUser> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public AwardFreeSessionToUser_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public AwardFreeSessionToUser get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Static entry point equal to calling the constructor. It stores the providers without resolving
   * them, so no repository is fetched until get() runs.
   */
  public static AwardFreeSessionToUser_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new AwardFreeSessionToUser_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Takes repositories already in hand, so a caller can build the use case without any provider.
   */
  public static AwardFreeSessionToUser newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new AwardFreeSessionToUser(preferenceRepository, userRepository);
  }
}
