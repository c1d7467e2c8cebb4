/*
 * Builds StartUnitTest objects from a Quiz and a PreferenceRepository supplied by providers. It
 * resolves them lazily inside get() and hands them to newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class StartUnitTest_Factory implements Provider<StartUnitTest> {
  private final Provider<Quiz> quizProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public StartUnitTest_Factory(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.quizProvider = quizProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public StartUnitTest get() {
    // Each invocation re-resolves both providers, so any sharing of the Quiz or repository between
    // StartUnitTest objects is decided by those providers, not by this factory.
    return newInstance(quizProvider.get(), preferenceRepositoryProvider.get());
  }

  public static StartUnitTest_Factory create(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new StartUnitTest_Factory(quizProvider, preferenceRepositoryProvider);
  }

  /**
   * Bypasses the providers, so a StartUnitTest can be built from ready-made dependencies without a
   * factory instance.
   */
  public static StartUnitTest newInstance(Quiz quiz,
      PreferenceRepository preferenceRepository) {
    return new StartUnitTest(quiz, preferenceRepository);
  }
}
