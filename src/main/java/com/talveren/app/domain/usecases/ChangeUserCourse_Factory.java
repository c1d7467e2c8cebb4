/*
 * Assembles ChangeUserCourse from four collaborators: a UserProgress object plus preference, user
 * and course repositories. Each is held as a provider, and get() resolves all four in that order
 * and forwards them to newInstance, which calls the constructor. The UserProgress comes from the
 * entities controllers package but is supplied through a provider exactly like the repositories.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class ChangeUserCourse_Factory implements Provider<ChangeUserCourse> {
  private final Provider<UserProgress> progressControllerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  public ChangeUserCourse_Factory(Provider<UserProgress> progressControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    this.progressControllerProvider = progressControllerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  /**
   * All four providers are queried on every call, so no ChangeUserCourse is reused between calls.
   * If any provider throws, no instance is created and the providers after it are not asked.
   */
  @Override
  public ChangeUserCourse get() {
    return newInstance(progressControllerProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), courseRepositoryProvider.get());
  }

  public static ChangeUserCourse_Factory create(
      Provider<UserProgress> progressControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    return new ChangeUserCourse_Factory(progressControllerProvider, preferenceRepositoryProvider, userRepositoryProvider, courseRepositoryProvider);
  }

  /**
   * The parameter order here, progress first and course last, is the order that get(), create()
   * and the constructor also follow, so a reorder must be made in all of them.
   */
  public static ChangeUserCourse newInstance(UserProgress progressController,
      PreferenceRepository preferenceRepository, UserRepository userRepository,
      CourseRepository courseRepository) {
    return new ChangeUserCourse(progressController, preferenceRepository, userRepository, courseRepository);
  }
}
