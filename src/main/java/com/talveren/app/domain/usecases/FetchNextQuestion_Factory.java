/*
 * Creates a new FetchNextQuestion on each get(), passing it the Quiz the stored provider returns
 * at that moment; each use case gets whatever Quiz that provider supplies, shared or not.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;

import javax.inject.Provider;

public final class FetchNextQuestion_Factory implements Provider<FetchNextQuestion> {
  private final Provider<Quiz> quizProvider;

  public FetchNextQuestion_Factory(Provider<Quiz> quizProvider) {
    this.quizProvider = quizProvider;
  }

  @Override
  public FetchNextQuestion get() {
    return newInstance(quizProvider.get());
  }

  public static FetchNextQuestion_Factory create(Provider<Quiz> quizProvider) {
    return new FetchNextQuestion_Factory(quizProvider);
  }

  public static FetchNextQuestion newInstance(Quiz quiz) {
    return new FetchNextQuestion(quiz);
  }
}
