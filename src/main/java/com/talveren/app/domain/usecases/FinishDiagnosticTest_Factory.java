/*
 * Supplies FinishDiagnosticTest objects from three javax.inject providers: a UserProgress plus the
 * preference and user repositories. get() reads each provider once per call, in that order, and
 * routes the values through newInstance into the FinishDiagnosticTest constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FinishDiagnosticTest_Factory implements Provider<FinishDiagnosticTest> {
  private final Provider<UserProgress> userControllerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Stores the providers without reading them, so no repository is obtained until get() is called.
   */
  public FinishDiagnosticTest_Factory(Provider<UserProgress> userControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.userControllerProvider = userControllerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public FinishDiagnosticTest get() {
    // Returns a new FinishDiagnosticTest each time. Whether its UserProgress and repositories are
    // shared across calls is up to the providers.
    return newInstance(userControllerProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static FinishDiagnosticTest_Factory create(
      Provider<UserProgress> userControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new FinishDiagnosticTest_Factory(userControllerProvider,preferenceRepositoryProvider,userRepositoryProvider);
  }

  /**
   * Usable directly when the three dependencies are already at hand; argument order must match the
   * FinishDiagnosticTest constructor.
   */
  public static FinishDiagnosticTest newInstance(UserProgress userController,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new FinishDiagnosticTest(userController,preferenceRepository,userRepository);
  }
}
