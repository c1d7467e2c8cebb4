/*
 * Produces FetchMyCourses use cases from a course repository and a preference repository. get()
 * asks each stored provider for its repository at call time, course first, and forwards both to
 * newInstance. Because the lookup is deferred, the factory can be created before either repository
 * is ready, and each call returns a new use case.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class FetchMyCourses_Factory implements Provider<FetchMyCourses> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public FetchMyCourses_Factory(Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public FetchMyCourses get() {
    return newInstance(courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static FetchMyCourses_Factory create(
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new FetchMyCourses_Factory(courseRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * The constructor takes the course repository first, then the preference repository.
   */
  public static FetchMyCourses newInstance(CourseRepository courseRepository,
      PreferenceRepository preferenceRepository) {
    return new FetchMyCourses(courseRepository, preferenceRepository);
  }
}
