/*
 * Builds SkipDiagnosticTest objects on demand from a PreferenceRepository and a UserRepository,
 * each supplied through a javax.inject.Provider. The constructor only stores the providers and
 * queries them inside get(), so dependency lookup waits until an instance is requested.
 * newInstance is the one place construction happens; get() delegates to it, and callers that
 * already hold both repositories can call it directly.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class SkipDiagnosticTest_Factory implements Provider<SkipDiagnosticTest> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public SkipDiagnosticTest_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SkipDiagnosticTest get() {
    // The providers are queried left to right, preferences first, and every call yields a new
    // SkipDiagnosticTest rather than a cached one.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static SkipDiagnosticTest_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new SkipDiagnosticTest_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static SkipDiagnosticTest newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new SkipDiagnosticTest(preferenceRepository, userRepository);
  }
}
