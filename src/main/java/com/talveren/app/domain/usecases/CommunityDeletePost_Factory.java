/*
 * Hands out CommunityDeletePost use cases through the javax.inject Provider interface, holding one
 * provider for the community repository and one for the preference repository. Each get() pulls
 * one repository from each provider and passes both to newInstance, which calls the constructor.
 * Every call therefore builds a fresh use case, and nothing is cached here.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class CommunityDeletePost_Factory implements Provider<CommunityDeletePost> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public CommunityDeletePost_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    // Providers are stored without a null check, so a null one fails with a NullPointerException
    // only when get() first dereferences it.
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public CommunityDeletePost get() {
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static CommunityDeletePost_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new CommunityDeletePost_Factory(communityRepositoryProvider, preferenceRepositoryProvider);
  }

  public static CommunityDeletePost newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository) {
    return new CommunityDeletePost(communityRepository, preferenceRepository);
  }
}
