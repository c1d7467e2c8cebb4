/*
 * Mirrors the dictionary-issue factory but builds ReportQuestionsIssue, with a QuestionsRepository
 * in place of the dictionary repository. The preference repository and the Quiz controller also
 * come from providers. get() resolves the three providers in field order and forwards them to
 * newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.QuestionsRepository;

import javax.inject.Provider;

public final class ReportQuestionsIssue_Factory implements Provider<ReportQuestionsIssue> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<QuestionsRepository> questionsRepositoryProvider;

  private final Provider<Quiz> quizProvider;

  public ReportQuestionsIssue_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<QuestionsRepository> questionsRepositoryProvider, Provider<Quiz> quizProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.questionsRepositoryProvider = questionsRepositoryProvider;
    this.quizProvider = quizProvider;
  }

  @Override
  public ReportQuestionsIssue get() {
    // A new ReportQuestionsIssue is built on each call, and the factory keeps no reference to it.
    return newInstance(preferenceRepositoryProvider.get(), questionsRepositoryProvider.get(), quizProvider.get());
  }

  /**
   * Static counterpart of the constructor that takes the same three providers in the same order.
   */
  public static ReportQuestionsIssue_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<QuestionsRepository> questionsRepositoryProvider, Provider<Quiz> quizProvider) {
    return new ReportQuestionsIssue_Factory(preferenceRepositoryProvider, questionsRepositoryProvider, quizProvider);
  }

  public static ReportQuestionsIssue newInstance(PreferenceRepository preferenceRepository,
      QuestionsRepository questionsRepository, Quiz quiz) {
    return new ReportQuestionsIssue(preferenceRepository, questionsRepository, quiz);
  }
}
