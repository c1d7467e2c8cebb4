/*
 * Creates GetCurrentLesson use cases from three repository providers that it keeps for its whole
 * lifetime. create() and the constructor only store the providers, so no repository is obtained
 * until get() runs. get() then asks the preference, user and course providers in that order and
 * hands the results to newInstance, which calls the use-case constructor. Code that already holds
 * the three repositories can call newInstance directly and skip the providers.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetCurrentLesson_Factory implements Provider<GetCurrentLesson> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  public GetCurrentLesson_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  @Override
  public GetCurrentLesson get() {
    // Java evaluates the arguments left to right, so the providers are asked preference first,
    // then user, then course. Each call builds a new GetCurrentLesson.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), courseRepositoryProvider.get());
  }

  public static GetCurrentLesson_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    return new GetCurrentLesson_Factory(preferenceRepositoryProvider, userRepositoryProvider, courseRepositoryProvider);
  }

  /**
   * The argument types are all different, so passing them in the wrong order fails to compile
   * rather than wiring the wrong repository.
   */
  public static GetCurrentLesson newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, CourseRepository courseRepository) {
    return new GetCurrentLesson(preferenceRepository, userRepository, courseRepository);
  }
}
