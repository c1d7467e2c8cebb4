/*
 * Creates StartDiagnosticTest objects from a Quiz and a PreferenceRepository obtained through
 * injected providers. The constructor only stores the providers. get() resolves both and forwards
 * them to newInstance, the single place the StartDiagnosticTest constructor is invoked, in the
 * order quiz then preferences.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class StartDiagnosticTest_Factory implements Provider<StartDiagnosticTest> {
  private final Provider<Quiz> quizProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public StartDiagnosticTest_Factory(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.quizProvider = quizProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public StartDiagnosticTest get() {
    // Nothing is cached here, so two get() calls produce two distinct use-case objects.
    return newInstance(quizProvider.get(), preferenceRepositoryProvider.get());
  }

  public static StartDiagnosticTest_Factory create(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new StartDiagnosticTest_Factory(quizProvider, preferenceRepositoryProvider);
  }

  public static StartDiagnosticTest newInstance(Quiz quiz,
      PreferenceRepository preferenceRepository) {
    return new StartDiagnosticTest(quiz, preferenceRepository);
  }
}
