/*
 * Supplies LoginUser use cases wired to user, course and preference repositories. The providers
 * are stored unresolved. get() queries them in that order and delegates to newInstance(), which
 * callers that pass repositories directly also use.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class LoginUser_Factory implements Provider<LoginUser> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * No validation happens here, so a null provider only shows up as a NullPointerException on the
   * first get().
   */
  public LoginUser_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public LoginUser get() {
    // Each call creates a separate LoginUser. If a provider throws, the providers to its right are
    // never called.
    return newInstance(userRepositoryProvider.get(), courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static LoginUser_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new LoginUser_Factory(userRepositoryProvider, courseRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * The argument order user, course, preference must match the LoginUser constructor.
   */
  public static LoginUser newInstance(UserRepository userRepository,
      CourseRepository courseRepository, PreferenceRepository preferenceRepository) {
    return new LoginUser(userRepository, courseRepository, preferenceRepository);
  }
}
