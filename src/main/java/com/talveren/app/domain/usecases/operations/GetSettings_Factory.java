/*
 * Builds GetSettings objects on request: get() resolves the PreferenceRepository provider and
 * hands the repository to newInstance, which constructs the use case.
 */
package com.talveren.app.domain.usecases.operations;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetSettings_Factory implements Provider<GetSettings> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetSettings_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetSettings get() {
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static GetSettings_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetSettings_Factory(preferenceRepositoryProvider);
  }

  /**
   * Static and holds no provider, so it passes the given repository straight to the constructor
   * without any check.
   */
  public static GetSettings newInstance(PreferenceRepository preferenceRepository) {
    return new GetSettings(preferenceRepository);
  }
}
