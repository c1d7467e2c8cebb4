/*
 * Creates MigrateOldUser use cases from user, preference and course repository providers and a
 * UserProgress provider. The constructor and create() only store these four providers. get()
 * resolves them in that order and forwards the results to newInstance(), the single place
 * MigrateOldUser is constructed. Callers that already hold the objects can call newInstance()
 * directly and skip the providers.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class MigrateOldUser_Factory implements Provider<MigrateOldUser> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  /**
   * The UserProgress provider is stored under the name progressController, and that same name is
   * carried through create(), get() and newInstance().
   */
  private final Provider<UserProgress> progressControllerProvider;

  public MigrateOldUser_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserProgress> progressControllerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.progressControllerProvider = progressControllerProvider;
  }

  @Override
  public MigrateOldUser get() {
    // Each call makes a new MigrateOldUser. If one provider throws, the providers after it are not
    // invoked.
    return newInstance(userRepositoryProvider.get(), preferenceRepositoryProvider.get(), courseRepositoryProvider.get(), progressControllerProvider.get());
  }

  public static MigrateOldUser_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserProgress> progressControllerProvider) {
    return new MigrateOldUser_Factory(userRepositoryProvider, preferenceRepositoryProvider, courseRepositoryProvider, progressControllerProvider);
  }

  /**
   * The order user, preference, course, progress differs from GetUser and LoginUser, and it must
   * match the MigrateOldUser constructor.
   */
  public static MigrateOldUser newInstance(UserRepository userRepository,
      PreferenceRepository preferenceRepository, CourseRepository courseRepository,
      UserProgress progressController) {
    return new MigrateOldUser(userRepository, preferenceRepository, courseRepository, progressController);
  }
}
