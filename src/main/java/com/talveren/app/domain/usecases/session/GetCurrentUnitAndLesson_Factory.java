/*
 * Builds GetCurrentUnitAndLesson objects from four stored providers: the preference, user and
 * course repositories and the UserProgress controller. The constructor and create only keep the
 * providers. get() resolves all four and passes them to newInstance, which forwards them to the
 * use-case constructor. The parameter order is preferences, user, course, progress throughout, and
 * it must stay aligned with that constructor.
 */
package com.talveren.app.domain.usecases.session;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetCurrentUnitAndLesson_Factory implements Provider<GetCurrentUnitAndLesson> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<UserProgress> userProgressProvider;

  public GetCurrentUnitAndLesson_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserProgress> userProgressProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.userProgressProvider = userProgressProvider;
  }

  @Override
  public GetCurrentUnitAndLesson get() {
    // Arguments are evaluated left to right, so the providers are queried in field order. Each
    // call returns a new use case built from whatever those providers supply.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), courseRepositoryProvider.get(), userProgressProvider.get());
  }

  public static GetCurrentUnitAndLesson_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserProgress> userProgressProvider) {
    return new GetCurrentUnitAndLesson_Factory(preferenceRepositoryProvider, userRepositoryProvider, courseRepositoryProvider, userProgressProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies skip the providers entirely.
   */
  public static GetCurrentUnitAndLesson newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, CourseRepository courseRepository,
      UserProgress userProgress) {
    return new GetCurrentUnitAndLesson(preferenceRepository, userRepository, courseRepository, userProgress);
  }
}
