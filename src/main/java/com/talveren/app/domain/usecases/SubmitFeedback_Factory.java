/*
 * Constructs SubmitFeedback use cases from four collaborators: an OperationsManager, a
 * PreferenceRepository, a UserRepository and a TechnographicsRepository, each reached through its
 * own Provider. The four providers are captured once, by the constructor or by create, and then
 * read on every get(). get() forwards the resolved values positionally to newInstance and on to
 * the SubmitFeedback constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.OperationsManager;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.TechnographicsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

/**
 * Holds no state beyond the four final provider references, so each get() builds a new
 * SubmitFeedback.
 */
public final class SubmitFeedback_Factory implements Provider<SubmitFeedback> {
  private final Provider<OperationsManager> operationsManagerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TechnographicsRepository> technographicsRepositoryProvider;

  public SubmitFeedback_Factory(Provider<OperationsManager> operationsManagerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TechnographicsRepository> technographicsRepositoryProvider) {
    this.operationsManagerProvider = operationsManagerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.technographicsRepositoryProvider = technographicsRepositoryProvider;
  }

  @Override
  public SubmitFeedback get() {
    // Arguments resolve left to right: operations manager, preferences, user repository, then
    // technographics. If an earlier provider throws, the later ones are never asked.
    return newInstance(operationsManagerProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), technographicsRepositoryProvider.get());
  }

  public static SubmitFeedback_Factory create(
      Provider<OperationsManager> operationsManagerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TechnographicsRepository> technographicsRepositoryProvider) {
    return new SubmitFeedback_Factory(operationsManagerProvider, preferenceRepositoryProvider, userRepositoryProvider, technographicsRepositoryProvider);
  }

  /**
   * Creates the SubmitFeedback directly from already-resolved collaborators; get() delegates here,
   * so construction happens in one place.
   */
  public static SubmitFeedback newInstance(OperationsManager operationsManager,
      PreferenceRepository preferenceRepository, UserRepository userRepository,
      TechnographicsRepository technographicsRepository) {
    return new SubmitFeedback(operationsManager, preferenceRepository, userRepository, technographicsRepository);
  }
}
