/*
 * Builds GetRemoteConfigIntValue objects on request, wiring each one to a PreferenceRepository
 * taken from the stored provider. create mirrors the factory constructor, and newInstance mirrors
 * the use case's constructor.
 */
package com.talveren.app.domain.usecases.operations;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetRemoteConfigIntValue_Factory implements Provider<GetRemoteConfigIntValue> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetRemoteConfigIntValue_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetRemoteConfigIntValue get() {
    // The provider is resolved on each call, so any failure inside it surfaces here rather than
    // when the factory is created.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static GetRemoteConfigIntValue_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetRemoteConfigIntValue_Factory(preferenceRepositoryProvider);
  }

  public static GetRemoteConfigIntValue newInstance(PreferenceRepository preferenceRepository) {
    return new GetRemoteConfigIntValue(preferenceRepository);
  }
}
