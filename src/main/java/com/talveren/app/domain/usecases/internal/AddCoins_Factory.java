/*
 * Creates AddCoins use cases from a preference repository and a user repository. The factory keeps
 * both providers; get() resolves them in that order on every call and passes them to newInstance,
 * so each call yields a new AddCoins object.
 */
package com.talveren.app.domain.usecases.internal;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class AddCoins_Factory implements Provider<AddCoins> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public AddCoins_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public AddCoins get() {
    // No caching: two calls give two AddCoins objects, even if the providers return the same
    // repositories.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static AddCoins_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new AddCoins_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static AddCoins newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    // Argument order matches the AddCoins constructor, preferences before user repository.
    return new AddCoins(preferenceRepository, userRepository);
  }
}
