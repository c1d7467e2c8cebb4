/*
 * Supplies EnableAdFree use cases as a javax.inject Provider. On every get() it resolves the
 * preference and user repository providers and constructs a new use case from them through
 * newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class EnableAdFree_Factory implements Provider<EnableAdFree> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public EnableAdFree_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public EnableAdFree get() {
    // The providers are consulted per call rather than in the constructor, so this factory can be
    // created before the repositories exist, as long as they are available by the first get().
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static EnableAdFree_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new EnableAdFree_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static EnableAdFree newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new EnableAdFree(preferenceRepository, userRepository);
  }
}
