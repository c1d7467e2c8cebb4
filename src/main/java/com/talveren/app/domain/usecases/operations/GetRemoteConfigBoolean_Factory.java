/*
 * Builds GetRemoteConfigBoolean objects on request. The stored PreferenceRepository provider is
 * resolved inside get(), not when the factory is made, and the result is passed to newInstance.
 */
package com.talveren.app.domain.usecases.operations;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetRemoteConfigBoolean_Factory implements Provider<GetRemoteConfigBoolean> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetRemoteConfigBoolean_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetRemoteConfigBoolean get() {
    // Each call constructs a new GetRemoteConfigBoolean, and whether it shares a repository with
    // earlier ones depends only on what the provider returns.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static GetRemoteConfigBoolean_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetRemoteConfigBoolean_Factory(preferenceRepositoryProvider);
  }

  public static GetRemoteConfigBoolean newInstance(PreferenceRepository preferenceRepository) {
    return new GetRemoteConfigBoolean(preferenceRepository);
  }
}
