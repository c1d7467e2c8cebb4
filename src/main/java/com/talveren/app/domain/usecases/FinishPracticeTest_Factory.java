/*
 * Supplies FinishPracticeTest objects, wiring a UserProgress, a PreferenceRepository and a
 * UserRepository into the FinishPracticeTest constructor via newInstance. Each of the three is
 * drawn from its own javax.inject provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FinishPracticeTest_Factory implements Provider<FinishPracticeTest> {
  private final Provider<UserProgress> userControllerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Keeps the three providers for later; construction itself triggers no repository lookups.
   */
  public FinishPracticeTest_Factory(Provider<UserProgress> userControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.userControllerProvider = userControllerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public FinishPracticeTest get() {
    // Reads UserProgress, then preferences, then user, once per call. It returns a new
    // FinishPracticeTest every time rather than reusing one.
    return newInstance(userControllerProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Static counterpart to the constructor; each call creates a separate factory.
   */
  public static FinishPracticeTest_Factory create(
      Provider<UserProgress> userControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new FinishPracticeTest_Factory(userControllerProvider,preferenceRepositoryProvider,userRepositoryProvider);
  }

  /**
   * Lets code that already holds the three dependencies build the use case without providers.
   */
  public static FinishPracticeTest newInstance(UserProgress userController,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new FinishPracticeTest(userController,preferenceRepository,userRepository);
  }
}
