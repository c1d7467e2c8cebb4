/*
 * Supplies UpdateUserName use cases backed by a PreferenceRepository and a UserRepository, which
 * are fetched from providers only when get() is called. The static create mirrors the constructor.
 * newInstance performs the actual construction, and get() delegates to it after resolving both
 * providers, preferences first.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class UpdateUserName_Factory implements Provider<UpdateUserName> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UpdateUserName_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UpdateUserName get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static UpdateUserName_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UpdateUserName_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static UpdateUserName newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    // A new UpdateUserName is returned on each call, since nothing is cached by this factory.
    return new UpdateUserName(preferenceRepository, userRepository);
  }
}
