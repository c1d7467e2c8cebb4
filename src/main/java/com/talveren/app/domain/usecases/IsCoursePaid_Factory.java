/*
 * Produces IsCoursePaid use cases from a preference repository provider and a user repository
 * provider. get() resolves both, preference first, and passes them to newInstance(), which is the
 * only place the IsCoursePaid constructor is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class IsCoursePaid_Factory implements Provider<IsCoursePaid> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Providers are kept as given and not resolved here, so repositories are requested only when
   * get() runs.
   */
  public IsCoursePaid_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public IsCoursePaid get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static IsCoursePaid_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new IsCoursePaid_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Argument order is preference then user, the reverse of GetUser and LoginUser. It must stay
   * matched to the IsCoursePaid constructor.
   */
  public static IsCoursePaid newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new IsCoursePaid(preferenceRepository, userRepository);
  }
}
