/*
 * Creates GetUnitAndLesson use cases from three repositories (preference, user and course) plus a
 * UserProgress object. Each of the four comes from its own provider, stored in final fields by
 * create() or the constructor. get() resolves all four in field order and hands them to
 * newInstance, which is the only constructor call. Callers holding the dependencies directly can
 * use newInstance and avoid the providers.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetUnitAndLesson_Factory implements Provider<GetUnitAndLesson> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<UserProgress> userProgressProvider;

  /**
   * The references are stored unchecked. A null provider is only detected as a
   * NullPointerException when get() runs.
   */
  public GetUnitAndLesson_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserProgress> userProgressProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.userProgressProvider = userProgressProvider;
  }

  @Override
  public GetUnitAndLesson get() {
    // The providers are asked left to right: preference, user, course, then UserProgress. No
    // instance is cached, so each call returns a separate GetUnitAndLesson.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), courseRepositoryProvider.get(), userProgressProvider.get());
  }

  public static GetUnitAndLesson_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserProgress> userProgressProvider) {
    return new GetUnitAndLesson_Factory(preferenceRepositoryProvider, userRepositoryProvider, courseRepositoryProvider, userProgressProvider);
  }

  /**
   * Every parameter type differs, so swapping two arguments fails to compile. The order must
   * mirror the GetUnitAndLesson constructor.
   */
  public static GetUnitAndLesson newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, CourseRepository courseRepository,
      UserProgress userProgress) {
    return new GetUnitAndLesson(preferenceRepository, userRepository, courseRepository, userProgress);
  }
}
