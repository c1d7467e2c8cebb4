/*
 * Creates GetQuizSessionResult use cases, the widest constructor in this group, taking awards,
 * preference, course and user repositories. The factory stores one provider for each, and nothing
 * is resolved until get(). get() then asks all four providers in field order and forwards the
 * values to newInstance, which calls the constructor. Keeping construction in newInstance means
 * direct callers and the provider path produce identical objects.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetQuizSessionResult_Factory implements Provider<GetQuizSessionResult> {
  private final Provider<AwardsRepository> awardsRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The parameters are not checked for null. A null provider only fails, as a
   * NullPointerException, when get() calls it.
   */
  public GetQuizSessionResult_Factory(Provider<AwardsRepository> awardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.awardsRepositoryProvider = awardsRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetQuizSessionResult get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order awards,
    // preference, course, user. This matters if any provider has side effects. Each call builds a
    // new GetQuizSessionResult.
    return newInstance(awardsRepositoryProvider.get(), preferenceRepositoryProvider.get(), courseRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static GetQuizSessionResult_Factory create(
      Provider<AwardsRepository> awardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetQuizSessionResult_Factory(awardsRepositoryProvider, preferenceRepositoryProvider, courseRepositoryProvider, userRepositoryProvider);
  }

  /**
   * The four types are distinct, so a reordered call will not compile. The sequence must stay
   * aligned with the GetQuizSessionResult constructor.
   */
  public static GetQuizSessionResult newInstance(AwardsRepository awardsRepository,
      PreferenceRepository preferenceRepository, CourseRepository courseRepository,
      UserRepository userRepository) {
    return new GetQuizSessionResult(awardsRepository, preferenceRepository, courseRepository, userRepository);
  }
}
