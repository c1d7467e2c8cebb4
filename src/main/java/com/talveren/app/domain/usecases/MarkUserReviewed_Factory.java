/*
 * Produces MarkUserReviewed use cases from preference and user repository providers. Both are
 * resolved on each get() and the instance is constructed through newInstance().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class MarkUserReviewed_Factory implements Provider<MarkUserReviewed> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Both providers are held unresolved, so nothing is fetched until get() runs.
   */
  public MarkUserReviewed_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MarkUserReviewed get() {
    // The preference repository is resolved before the user repository, and each call returns a
    // new MarkUserReviewed.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static MarkUserReviewed_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MarkUserReviewed_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Uses the same argument order as IsCoursePaid, preference first and then user. It must match
   * the MarkUserReviewed constructor.
   */
  public static MarkUserReviewed newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new MarkUserReviewed(preferenceRepository, userRepository);
  }
}
