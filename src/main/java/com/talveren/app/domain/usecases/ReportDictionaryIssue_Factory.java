/*
 * Supplies ReportDictionaryIssue use cases built from a preference repository, a dictionary
 * repository and a Quiz controller, all taken from javax.inject Providers. get() resolves the
 * three providers and passes their values to newInstance, which calls the use case constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;
import com.talveren.app.domain.repositories.DictionaryRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class ReportDictionaryIssue_Factory implements Provider<ReportDictionaryIssue> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<DictionaryRepository> dictionaryRepositoryProvider;

  /**
   * The Quiz comes from its own provider like the repositories, so each get() receives whatever
   * Quiz instance that provider hands out at the time.
   */
  private final Provider<Quiz> quizProvider;

  public ReportDictionaryIssue_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<DictionaryRepository> dictionaryRepositoryProvider, Provider<Quiz> quizProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.dictionaryRepositoryProvider = dictionaryRepositoryProvider;
    this.quizProvider = quizProvider;
  }

  @Override
  public ReportDictionaryIssue get() {
    return newInstance(preferenceRepositoryProvider.get(), dictionaryRepositoryProvider.get(), quizProvider.get());
  }

  public static ReportDictionaryIssue_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<DictionaryRepository> dictionaryRepositoryProvider, Provider<Quiz> quizProvider) {
    return new ReportDictionaryIssue_Factory(preferenceRepositoryProvider, dictionaryRepositoryProvider, quizProvider);
  }

  /**
   * Lets callers supply the preference repository, dictionary repository and Quiz directly,
   * without any provider.
   */
  public static ReportDictionaryIssue newInstance(PreferenceRepository preferenceRepository,
      DictionaryRepository dictionaryRepository, Quiz quiz) {
    return new ReportDictionaryIssue(preferenceRepository, dictionaryRepository, quiz);
  }
}
