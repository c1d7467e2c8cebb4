/*
 * Produces StartLesson use cases wired to a Quiz and a PreferenceRepository. Dependencies are held
 * as providers and resolved only when get() runs, then passed through newInstance. The static
 * create and newInstance methods let callers build either the factory or a StartLesson directly
 * without going through get().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class StartLesson_Factory implements Provider<StartLesson> {
  private final Provider<Quiz> quizProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public StartLesson_Factory(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.quizProvider = quizProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public StartLesson get() {
    // Java evaluates arguments left to right, so the Quiz provider is always consulted before the
    // preference provider.
    return newInstance(quizProvider.get(), preferenceRepositoryProvider.get());
  }

  public static StartLesson_Factory create(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new StartLesson_Factory(quizProvider, preferenceRepositoryProvider);
  }

  public static StartLesson newInstance(Quiz quiz, PreferenceRepository preferenceRepository) {
    return new StartLesson(quiz, preferenceRepository);
  }
}
