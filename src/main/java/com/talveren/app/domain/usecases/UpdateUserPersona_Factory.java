/*
 * Creates UpdateUserPersona use cases wired to a PreferenceRepository and a UserRepository. The
 * factory keeps only the two providers in final fields and resolves them on each get(), passing
 * the results to newInstance. Callers holding concrete repositories can call newInstance directly
 * and skip the factory.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class UpdateUserPersona_Factory implements Provider<UpdateUserPersona> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UpdateUserPersona_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UpdateUserPersona get() {
    // Resolution order is preferences then users, and any exception from either provider escapes
    // unchanged.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static UpdateUserPersona_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UpdateUserPersona_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static UpdateUserPersona newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new UpdateUserPersona(preferenceRepository, userRepository);
  }
}
