/*
 * Builds GetUserById use cases from user, course and preference repositories. Each is taken from
 * its stored provider only when get() is called. create() wraps the providers without resolving
 * them, and newInstance performs the constructor call that both paths share.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetUserById_Factory implements Provider<GetUserById> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetUserById_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetUserById get() {
    // The arguments are evaluated left to right, so the user repository is obtained first, then
    // the course repository, then preferences. Every call yields a new GetUserById.
    return newInstance(userRepositoryProvider.get(), courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetUserById_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetUserById_Factory(userRepositoryProvider, courseRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * This order (user, course, preference) differs from the GetCurrentLesson factory. Keep it
   * aligned with this use case's own constructor.
   */
  public static GetUserById newInstance(UserRepository userRepository,
      CourseRepository courseRepository, PreferenceRepository preferenceRepository) {
    return new GetUserById(userRepository, courseRepository, preferenceRepository);
  }
}
