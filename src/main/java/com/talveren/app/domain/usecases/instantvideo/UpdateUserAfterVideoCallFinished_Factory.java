/*
 * Supplies UpdateUserAfterVideoCallFinished objects built from the preference repository and the
 * user repository. Both providers are kept in final fields; get() resolves them, preferences
 * first, and passes them to newInstance, which returns a new use case each time.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class UpdateUserAfterVideoCallFinished_Factory implements Provider<UpdateUserAfterVideoCallFinished> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UpdateUserAfterVideoCallFinished_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UpdateUserAfterVideoCallFinished get() {
    // Both repositories are fetched again on every call, so any sharing between instances comes
    // only from how the passed providers are scoped.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static UpdateUserAfterVideoCallFinished_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UpdateUserAfterVideoCallFinished_Factory(preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static UpdateUserAfterVideoCallFinished newInstance(
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    // Direct construction path for callers that already hold both repositories, bypassing the
    // providers.
    return new UpdateUserAfterVideoCallFinished(preferenceRepository, userRepository);
  }
}
