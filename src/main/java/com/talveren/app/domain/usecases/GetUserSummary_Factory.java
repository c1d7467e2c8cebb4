/*
 * Creates GetUserSummary use cases from a preference repository and a user repository. Both are
 * drawn from providers stored up front, and get() resolves them and forwards them to newInstance.
 * Callers with both repositories already in hand can call newInstance directly.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetUserSummary_Factory implements Provider<GetUserSummary> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public GetUserSummary_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetUserSummary get() {
    // The preference repository is obtained before the user repository. Nothing is cached, so
    // every call returns a new GetUserSummary.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static GetUserSummary_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetUserSummary_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static GetUserSummary newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new GetUserSummary(preferenceRepository, userRepository);
  }
}
