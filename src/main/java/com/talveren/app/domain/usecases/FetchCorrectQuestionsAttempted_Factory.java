/*
 * Supplies FetchCorrectQuestionsAttempted use cases wired to a user repository and a preference
 * repository, each looked up from its own Provider when get() runs. Construction goes through
 * newInstance, and a new use case is made on each call.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FetchCorrectQuestionsAttempted_Factory implements Provider<FetchCorrectQuestionsAttempted> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * The order here is user provider, then preference provider, the reverse of
   * DeductAndUpdateCoins_Factory and EnableAdFree_Factory, which take preference first. create()
   * and newInstance follow this same order.
   */
  public FetchCorrectQuestionsAttempted_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public FetchCorrectQuestionsAttempted get() {
    return newInstance(userRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static FetchCorrectQuestionsAttempted_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new FetchCorrectQuestionsAttempted_Factory(userRepositoryProvider, preferenceRepositoryProvider);
  }

  public static FetchCorrectQuestionsAttempted newInstance(UserRepository userRepository,
      PreferenceRepository preferenceRepository) {
    return new FetchCorrectQuestionsAttempted(userRepository, preferenceRepository);
  }
}
