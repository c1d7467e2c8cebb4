/*
 * Supplies GetCommunityPost objects from preference, community and user repository providers.
 * These are read in that order on each get() and passed through newInstance into the
 * GetCommunityPost constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetCommunityPost_Factory implements Provider<GetCommunityPost> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Stores the three providers; the parameter order here, preference first, is the order that
   * get() and newInstance also use.
   */
  public GetCommunityPost_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetCommunityPost get() {
    // Builds a new GetCommunityPost on every call, so callers that need a single instance must
    // hold on to the first one.
    return newInstance(preferenceRepositoryProvider.get(), communityRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Static counterpart to the constructor; each call creates a separate factory around the same
   * providers.
   */
  public static GetCommunityPost_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetCommunityPost_Factory(preferenceRepositoryProvider,communityRepositoryProvider,userRepositoryProvider);
  }

  public static GetCommunityPost newInstance(PreferenceRepository preferenceRepository,
      CommunityRepository communityRepository, UserRepository userRepository) {
    return new GetCommunityPost(preferenceRepository,communityRepository,userRepository);
  }
}
