/*
 * Produces PostCommunityComments use cases from a community repository provider and a preference
 * repository provider. get() resolves the community repository first, then the preference
 * repository, and passes both to newInstance().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class PostCommunityComments_Factory implements Provider<PostCommunityComments> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Providers are stored as given, so no repository is requested until get() runs.
   */
  public PostCommunityComments_Factory(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public PostCommunityComments get() {
    // A new PostCommunityComments is built on every call. Whether separate calls receive shared
    // repositories is up to the providers.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static PostCommunityComments_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new PostCommunityComments_Factory(communityRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * Shares its dependency list and order with PostCommunityLikes, and it must stay matched to the
   * PostCommunityComments constructor.
   */
  public static PostCommunityComments newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository) {
    return new PostCommunityComments(communityRepository, preferenceRepository);
  }
}
