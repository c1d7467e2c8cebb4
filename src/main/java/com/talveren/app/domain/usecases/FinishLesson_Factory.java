/*
 * Supplies FinishLesson objects from preference-repository, user-repository and UserProgress
 * providers. Unlike the other Finish factories here, the parameters run preference, user, then
 * UserProgress, mirroring the FinishLesson constructor. get() reads the providers in that same
 * order.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FinishLesson_Factory implements Provider<FinishLesson> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserProgress> userControllerProvider;

  public FinishLesson_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserProgress> userControllerProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userControllerProvider = userControllerProvider;
  }

  @Override
  public FinishLesson get() {
    // Each call yields a new FinishLesson. The three provider calls happen left to right before
    // the constructor runs, so a failing provider stops the call before anything is built.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), userControllerProvider.get());
  }

  public static FinishLesson_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserProgress> userControllerProvider) {
    return new FinishLesson_Factory(preferenceRepositoryProvider,userRepositoryProvider,userControllerProvider);
  }

  /**
   * Since the three parameter types differ, passing them in the wrong order fails to compile.
   */
  public static FinishLesson newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, UserProgress userController) {
    return new FinishLesson(preferenceRepository,userRepository,userController);
  }
}
