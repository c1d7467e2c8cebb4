/*
 * Builds UpdateUser use cases, each around a UserRepository taken from the stored provider when
 * get() is called. newInstance can construct one from a repository already in hand.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class UpdateUser_Factory implements Provider<UpdateUser> {
  private final Provider<UserRepository> userRepositoryProvider;

  public UpdateUser_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UpdateUser get() {
    // Queries the provider again on every call and returns a new UpdateUser each time.
    return newInstance(userRepositoryProvider.get());
  }

  public static UpdateUser_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new UpdateUser_Factory(userRepositoryProvider);
  }

  public static UpdateUser newInstance(UserRepository userRepository) {
    return new UpdateUser(userRepository);
  }
}
