/*
 * Supplies FinishGrammarUnit objects. Providers for a UserProgress, a PreferenceRepository and a
 * UserRepository are kept from construction. Each get() draws one value from each provider, in
 * that order, and passes them through newInstance to the FinishGrammarUnit constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FinishGrammarUnit_Factory implements Provider<FinishGrammarUnit> {
  private final Provider<UserProgress> userControllerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Nothing is read from the providers here, so a null provider would only fail later, inside
   * get().
   */
  public FinishGrammarUnit_Factory(Provider<UserProgress> userControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.userControllerProvider = userControllerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public FinishGrammarUnit get() {
    // Builds a fresh FinishGrammarUnit on every call, so callers wanting one shared instance must
    // keep the result themselves.
    return newInstance(userControllerProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor; it returns a new factory on every call.
   */
  public static FinishGrammarUnit_Factory create(
      Provider<UserProgress> userControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new FinishGrammarUnit_Factory(userControllerProvider,preferenceRepositoryProvider,userRepositoryProvider);
  }

  public static FinishGrammarUnit newInstance(UserProgress userController,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new FinishGrammarUnit(userController,preferenceRepository,userRepository);
  }
}
