/*
 * Builds GetLastAttmptedQuestion objects on request, each wired to a Quiz obtained from the stored
 * provider when get() runs. create and newInstance offer the same construction as static calls.
 */
package com.talveren.app.domain.usecases.quiz;

import com.talveren.app.domain.entities.controllers.Quiz;

import javax.inject.Provider;

public final class GetLastAttmptedQuestion_Factory implements Provider<GetLastAttmptedQuestion> {
  private final Provider<Quiz> quizProvider;

  public GetLastAttmptedQuestion_Factory(Provider<Quiz> quizProvider) {
    this.quizProvider = quizProvider;
  }

  @Override
  public GetLastAttmptedQuestion get() {
    // Nothing is cached, so every call resolves the provider and creates a new use case.
    return newInstance(quizProvider.get());
  }

  public static GetLastAttmptedQuestion_Factory create(Provider<Quiz> quizProvider) {
    return new GetLastAttmptedQuestion_Factory(quizProvider);
  }

  public static GetLastAttmptedQuestion newInstance(Quiz quiz) {
    return new GetLastAttmptedQuestion(quiz);
  }
}
