/*
 * Produces GetOldUser use cases from a user repository and a preference repository. Both come from
 * providers that are stored up front and only asked inside get(). newInstance wraps the
 * constructor call so that both the provider path and direct callers go through one method.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetOldUser_Factory implements Provider<GetOldUser> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetOldUser_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetOldUser get() {
    // The user repository is resolved before the preference repository. A fresh GetOldUser is
    // returned each time.
    return newInstance(userRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetOldUser_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetOldUser_Factory(userRepositoryProvider, preferenceRepositoryProvider);
  }

  public static GetOldUser newInstance(UserRepository userRepository,
      PreferenceRepository preferenceRepository) {
    return new GetOldUser(userRepository, preferenceRepository);
  }
}
