/*
 * Supplies GetCurrentCourse objects by reading a course-repository provider and a
 * preference-repository provider on each get(). Both values are passed to the GetCurrentCourse
 * constructor through newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetCurrentCourse_Factory implements Provider<GetCurrentCourse> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Keeps the providers unread; a null provider is not caught here and would fail inside get().
   */
  public GetCurrentCourse_Factory(Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetCurrentCourse get() {
    // Course is fetched before preferences, and each call returns a new GetCurrentCourse.
    return newInstance(courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetCurrentCourse_Factory create(Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetCurrentCourse_Factory(courseRepositoryProvider,preferenceRepositoryProvider);
  }

  /**
   * Argument order matches the GetCurrentCourse constructor.
   */
  public static GetCurrentCourse newInstance(CourseRepository courseRepository,
      PreferenceRepository preferenceRepository) {
    return new GetCurrentCourse(courseRepository,preferenceRepository);
  }
}
