/*
 * Supplies ObserveUser use cases with the same three dependencies, in the same order, as GetUser
 * and LoginUser: user, course and preference repositories. get() resolves each provider once per
 * call and passes the repositories to newInstance().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class ObserveUser_Factory implements Provider<ObserveUser> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Providers are stored without being resolved or null-checked, so a null one surfaces only when
   * get() runs.
   */
  public ObserveUser_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public ObserveUser get() {
    // Returns a fresh ObserveUser every time, and the factory keeps no reference to what it built.
    return newInstance(userRepositoryProvider.get(), courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static ObserveUser_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new ObserveUser_Factory(userRepositoryProvider, courseRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * This is the direct construction path, and its argument order follows the ObserveUser
   * constructor.
   */
  public static ObserveUser newInstance(UserRepository userRepository,
      CourseRepository courseRepository, PreferenceRepository preferenceRepository) {
    return new ObserveUser(userRepository, courseRepository, preferenceRepository);
  }
}
