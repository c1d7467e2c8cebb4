/*
 * Supplies GetCommunityParams objects whose only dependency, a PreferenceRepository, is drawn from
 * one javax.inject provider on each get().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetCommunityParams_Factory implements Provider<GetCommunityParams> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetCommunityParams_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetCommunityParams get() {
    // One provider read and one new GetCommunityParams per call; nothing is cached between calls.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static GetCommunityParams_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    // Does the same as the public constructor, so either can build the factory.
    return new GetCommunityParams_Factory(preferenceRepositoryProvider);
  }

  public static GetCommunityParams newInstance(PreferenceRepository preferenceRepository) {
    return new GetCommunityParams(preferenceRepository);
  }
}
