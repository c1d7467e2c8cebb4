/*
 * Builds UpdateSettings objects on request. The stored PreferenceRepository provider is read only
 * inside get(), and its result goes through newInstance to the constructor.
 */
package com.talveren.app.domain.usecases.operations;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class UpdateSettings_Factory implements Provider<UpdateSettings> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public UpdateSettings_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public UpdateSettings get() {
    // Makes one new UpdateSettings per call, and nothing is cached, because the factory's only
    // state is the final provider field.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static UpdateSettings_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new UpdateSettings_Factory(preferenceRepositoryProvider);
  }

  public static UpdateSettings newInstance(PreferenceRepository preferenceRepository) {
    return new UpdateSettings(preferenceRepository);
  }
}
