/*
 * Supplies SkipQuestion instances, each built around a Quiz taken from the stored provider at the
 * moment get() is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;

import javax.inject.Provider;

public final class SkipQuestion_Factory implements Provider<SkipQuestion> {
  private final Provider<Quiz> quizProvider;

  public SkipQuestion_Factory(Provider<Quiz> quizProvider) {
    this.quizProvider = quizProvider;
  }

  @Override
  public SkipQuestion get() {
    // Each call asks the provider again, so whether callers share one Quiz depends entirely on
    // that provider.
    return newInstance(quizProvider.get());
  }

  public static SkipQuestion_Factory create(Provider<Quiz> quizProvider) {
    return new SkipQuestion_Factory(quizProvider);
  }

  public static SkipQuestion newInstance(Quiz quiz) {
    return new SkipQuestion(quiz);
  }
}
