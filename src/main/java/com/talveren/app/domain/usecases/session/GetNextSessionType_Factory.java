/*
 * Builds GetNextSessionType objects from five stored providers: the preference, user, awards and
 * course repositories plus the UserProgress controller. Construction and create only keep the
 * providers. get() resolves them and hands the results to newInstance, which calls the use-case
 * constructor. The order here is preferences, user, progress, awards, course, which differs from
 * the order in GetCurrentUnitAndLesson, so arguments must be matched by type and position and not
 * copied between the two.
 */
package com.talveren.app.domain.usecases.session;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetNextSessionType_Factory implements Provider<GetNextSessionType> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserProgress> userProgressProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  /**
   * No provider is checked here, so a null one fails with a NullPointerException only when get()
   * reaches it.
   */
  public GetNextSessionType_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserProgress> userProgressProvider,
      Provider<AwardsRepository> awardsRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userProgressProvider = userProgressProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  @Override
  public GetNextSessionType get() {
    // Each call resolves all five providers left to right and builds a new GetNextSessionType. A
    // provider that throws stops construction before the later providers are queried.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), userProgressProvider.get(), awardsRepositoryProvider.get(), courseRepositoryProvider.get());
  }

  public static GetNextSessionType_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserProgress> userProgressProvider,
      Provider<AwardsRepository> awardsRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    return new GetNextSessionType_Factory(preferenceRepositoryProvider, userRepositoryProvider, userProgressProvider, awardsRepositoryProvider, courseRepositoryProvider);
  }

  public static GetNextSessionType newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, UserProgress userProgress,
      AwardsRepository awardsRepository, CourseRepository courseRepository) {
    return new GetNextSessionType(preferenceRepository, userRepository, userProgress, awardsRepository, courseRepository);
  }
}
