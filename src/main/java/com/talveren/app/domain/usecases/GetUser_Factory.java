/*
 * Builds GetUser use cases from three stored providers: user, course and preference repositories.
 * The constructor and create() only keep the providers. get() asks each provider for one
 * repository and passes them to newInstance(), which is the single place GetUser is constructed.
 * Callers that already hold concrete repositories can call newInstance() directly.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetUser_Factory implements Provider<GetUser> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Providers are stored without null checks, so a null one fails with NullPointerException only
   * when get() is called.
   */
  public GetUser_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetUser get() {
    // Java evaluates arguments left to right, so repositories are requested in the order user,
    // course, preference. If a provider throws, the ones after it are not asked and no GetUser is
    // built. Each call constructs a new GetUser.
    return newInstance(userRepositoryProvider.get(), courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetUser_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetUser_Factory(userRepositoryProvider, courseRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * Parameter order must match the GetUser constructor, because get() and direct callers both go
   * through this call.
   */
  public static GetUser newInstance(UserRepository userRepository, CourseRepository courseRepository,
      PreferenceRepository preferenceRepository) {
    return new GetUser(userRepository, courseRepository, preferenceRepository);
  }
}
