/*
 * Assembles StartPracticeTest use cases from three collaborators: a Quiz, a PreferenceRepository
 * and a UserRepository. Each arrives as a Provider held in a final field, so the factory keeps no
 * instances, and every get() call constructs a fresh StartPracticeTest. The constructor, create
 * and newInstance all pass values positionally in the order quiz, preferences, users.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.Quiz;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class StartPracticeTest_Factory implements Provider<StartPracticeTest> {
  private final Provider<Quiz> quizProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public StartPracticeTest_Factory(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.quizProvider = quizProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public StartPracticeTest get() {
    // Providers resolve in the order quiz, preferences, users; if any provider's get() throws, the
    // exception propagates and no StartPracticeTest is built.
    return newInstance(quizProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static StartPracticeTest_Factory create(Provider<Quiz> quizProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new StartPracticeTest_Factory(quizProvider, preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static StartPracticeTest newInstance(Quiz quiz,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new StartPracticeTest(quiz, preferenceRepository, userRepository);
  }
}
