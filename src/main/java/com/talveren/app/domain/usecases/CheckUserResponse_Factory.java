/*
 * Turns a Quiz provider into a provider of CheckUserResponse, resolving one Quiz per get() call
 * and passing it to the constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;

import javax.inject.Provider;

public final class CheckUserResponse_Factory implements Provider<CheckUserResponse> {
  private final Provider<Quiz> quizProvider;

  public CheckUserResponse_Factory(Provider<Quiz> quizProvider) {
    this.quizProvider = quizProvider;
  }

  /**
   * A new CheckUserResponse is built on every call, around whatever Quiz the provider returns at
   * that moment.
   */
  @Override
  public CheckUserResponse get() {
    return newInstance(quizProvider.get());
  }

  public static CheckUserResponse_Factory create(Provider<Quiz> quizProvider) {
    return new CheckUserResponse_Factory(quizProvider);
  }

  public static CheckUserResponse newInstance(Quiz quiz) {
    return new CheckUserResponse(quiz);
  }
}
