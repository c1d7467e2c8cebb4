/*
 * Supplies GetCurrentUnit use cases, pulling a preference, user and course repository from stored
 * providers each time get() is called. The static create() wraps the providers without touching
 * them, which delays getting any repository until an instance is first needed. newInstance holds
 * the single constructor call that both paths share.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetCurrentUnit_Factory implements Provider<GetCurrentUnit> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  /**
   * No provider is checked for null here, so a null one is only noticed as a NullPointerException
   * when get() dereferences it.
   */
  public GetCurrentUnit_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  @Override
  public GetCurrentUnit get() {
    // No instance is cached, so two calls give two separate GetCurrentUnit objects. Whether they
    // share repositories depends only on the providers.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), courseRepositoryProvider.get());
  }

  public static GetCurrentUnit_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    return new GetCurrentUnit_Factory(preferenceRepositoryProvider, userRepositoryProvider, courseRepositoryProvider);
  }

  public static GetCurrentUnit newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, CourseRepository courseRepository) {
    return new GetCurrentUnit(preferenceRepository, userRepository, courseRepository);
  }
}
