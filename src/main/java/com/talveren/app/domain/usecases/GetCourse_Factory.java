/*
 * Supplies GetCourse objects, each wrapping a CourseRepository pulled from a javax.inject provider
 * on every get().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;

import javax.inject.Provider;

public final class GetCourse_Factory implements Provider<GetCourse> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  public GetCourse_Factory(Provider<CourseRepository> courseRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  @Override
  public GetCourse get() {
    // No caching: each call reads the provider and constructs a new GetCourse.
    return newInstance(courseRepositoryProvider.get());
  }

  public static GetCourse_Factory create(Provider<CourseRepository> courseRepositoryProvider) {
    return new GetCourse_Factory(courseRepositoryProvider);
  }

  /**
   * Direct path for callers already holding a CourseRepository.
   */
  public static GetCourse newInstance(CourseRepository courseRepository) {
    return new GetCourse(courseRepository);
  }
}
