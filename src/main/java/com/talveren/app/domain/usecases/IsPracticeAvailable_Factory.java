/*
 * Assembles IsPracticeAvailable from a UserProgress provider plus preference and user repository
 * providers. The three providers are captured at construction and resolved in declaration order by
 * get(). The results go to newInstance(), which callers can also use directly when they already
 * hold the objects.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class IsPracticeAvailable_Factory implements Provider<IsPracticeAvailable> {
  private final Provider<UserProgress> userProgressProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public IsPracticeAvailable_Factory(Provider<UserProgress> userProgressProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.userProgressProvider = userProgressProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public IsPracticeAvailable get() {
    // Resolution order is progress, preference, user. A failure in an earlier provider stops the
    // later ones from being queried, and each successful call returns a new IsPracticeAvailable.
    return newInstance(userProgressProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static IsPracticeAvailable_Factory create(
      Provider<UserProgress> userProgressProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new IsPracticeAvailable_Factory(userProgressProvider, preferenceRepositoryProvider, userRepositoryProvider);
  }

  /**
   * This is the sole construction point, and its parameter order must follow the
   * IsPracticeAvailable constructor.
   */
  public static IsPracticeAvailable newInstance(UserProgress userProgress,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new IsPracticeAvailable(userProgress, preferenceRepository, userRepository);
  }
}
