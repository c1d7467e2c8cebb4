/*
 * Wraps a single Quiz provider and, on each get(), builds a new FetchAllAudioUrls around the Quiz
 * that provider returns; whether successive use cases share one Quiz depends entirely on that
 * provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;

import javax.inject.Provider;

public final class FetchAllAudioUrls_Factory implements Provider<FetchAllAudioUrls> {
  private final Provider<Quiz> quizProvider;

  public FetchAllAudioUrls_Factory(Provider<Quiz> quizProvider) {
    this.quizProvider = quizProvider;
  }

  @Override
  public FetchAllAudioUrls get() {
    return newInstance(quizProvider.get());
  }

  public static FetchAllAudioUrls_Factory create(Provider<Quiz> quizProvider) {
    return new FetchAllAudioUrls_Factory(quizProvider);
  }

  public static FetchAllAudioUrls newInstance(Quiz quiz) {
    return new FetchAllAudioUrls(quiz);
  }
}
