/*
 * Builds FetchCourseByLangPair use cases from four repositories, the most of any factory here:
 * course, preference, user and awards, each behind a Provider. get() resolves all four left to
 * right in that order and passes them to newInstance, which calls the constructor. Every call
 * produces a separate use case, and the repositories are shared only as far as their providers
 * make them.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FetchCourseByLangPair_Factory implements Provider<FetchCourseByLangPair> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  /**
   * All four providers are kept as given, without null checks, so a missing binding shows up only
   * as a NullPointerException when get() calls it.
   */
  public FetchCourseByLangPair_Factory(Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
  }

  @Override
  public FetchCourseByLangPair get() {
    return newInstance(courseRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), awardsRepositoryProvider.get());
  }

  public static FetchCourseByLangPair_Factory create(
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    return new FetchCourseByLangPair_Factory(courseRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider, awardsRepositoryProvider);
  }

  /**
   * The four parameters must stay in the constructor order course, preference, user, awards. Each
   * type is distinct, so reordering here without changing the constructor will not compile.
   */
  public static FetchCourseByLangPair newInstance(CourseRepository courseRepository,
      PreferenceRepository preferenceRepository, UserRepository userRepository,
      AwardsRepository awardsRepository) {
    return new FetchCourseByLangPair(courseRepository, preferenceRepository, userRepository, awardsRepository);
  }
}
