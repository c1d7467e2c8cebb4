/*
 * Produces UpdateUserToken use cases from a PreferenceRepository and a UserRepository obtained
 * lazily through providers. The constructor and create only store the providers. get() resolves
 * them, preferences first, and delegates to newInstance, the one place an UpdateUserToken is
 * constructed.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class UpdateUserToken_Factory implements Provider<UpdateUserToken> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Both providers must be non-null; because they are only dereferenced in get(), a null one goes
   * unnoticed until then.
   */
  public UpdateUserToken_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UpdateUserToken get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static UpdateUserToken_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UpdateUserToken_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static UpdateUserToken newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new UpdateUserToken(preferenceRepository, userRepository);
  }
}
