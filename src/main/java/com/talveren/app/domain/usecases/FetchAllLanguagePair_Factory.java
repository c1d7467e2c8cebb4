/*
 * Supplies FetchAllLanguagePair use cases that depend only on a course repository, which get()
 * fetches from the stored provider at call time before constructing a new use case through
 * newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;

import javax.inject.Provider;

public final class FetchAllLanguagePair_Factory implements Provider<FetchAllLanguagePair> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  public FetchAllLanguagePair_Factory(Provider<CourseRepository> courseRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  @Override
  public FetchAllLanguagePair get() {
    return newInstance(courseRepositoryProvider.get());
  }

  public static FetchAllLanguagePair_Factory create(
      Provider<CourseRepository> courseRepositoryProvider) {
    return new FetchAllLanguagePair_Factory(courseRepositoryProvider);
  }

  /**
   * Callers already holding a CourseRepository can use this directly and bypass the provider.
   */
  public static FetchAllLanguagePair newInstance(CourseRepository courseRepository) {
    return new FetchAllLanguagePair(courseRepository);
  }
}
