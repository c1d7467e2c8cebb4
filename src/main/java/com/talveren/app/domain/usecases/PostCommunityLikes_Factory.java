/*
 * Supplies PostCommunityLikes use cases from community and preference repository providers. They
 * are resolved in that order whenever get() is called and passed to newInstance().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class PostCommunityLikes_Factory implements Provider<PostCommunityLikes> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * The providers are held without being resolved, so constructing the factory never touches the
   * repositories.
   */
  public PostCommunityLikes_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public PostCommunityLikes get() {
    // Every call yields a new PostCommunityLikes. An exception from the community provider keeps
    // the preference provider from being asked.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static PostCommunityLikes_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new PostCommunityLikes_Factory(communityRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * get() and callers that already hold both repositories share this construction path, and its
   * order follows the PostCommunityLikes constructor.
   */
  public static PostCommunityLikes newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository) {
    return new PostCommunityLikes(communityRepository, preferenceRepository);
  }
}
