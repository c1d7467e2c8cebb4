/*
 * Builds FetchAllCourses use cases from three repositories, course, user and preference, each
 * behind its own Provider. get() resolves them in that order, since Java evaluates arguments left
 * to right, and passes them to newInstance, which calls the constructor. Nothing is cached, so
 * each get() yields a separate use case.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FetchAllCourses_Factory implements Provider<FetchAllCourses> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public FetchAllCourses_Factory(Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public FetchAllCourses get() {
    return newInstance(courseRepositoryProvider.get(), userRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static FetchAllCourses_Factory create(
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new FetchAllCourses_Factory(courseRepositoryProvider, userRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * The parameter order, course then user then preference, has to match the FetchAllCourses
   * constructor. Because the three types differ, a mismatch fails to compile instead of passing
   * the wrong repository.
   */
  public static FetchAllCourses newInstance(CourseRepository courseRepository,
      UserRepository userRepository, PreferenceRepository preferenceRepository) {
    return new FetchAllCourses(courseRepository, userRepository, preferenceRepository);
  }
}
