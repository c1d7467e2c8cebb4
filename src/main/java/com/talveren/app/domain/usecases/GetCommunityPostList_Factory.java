/*
 * Supplies GetCommunityPostList objects from community, preference and user repository providers.
 * get() reads each provider once, in that order, and passes the three values through newInstance
 * into the GetCommunityPostList constructor. The factory keeps no other state.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetCommunityPostList_Factory implements Provider<GetCommunityPostList> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Only stores the providers; no repository is obtained until get() runs, so building the factory
   * has no side effects of its own.
   */
  public GetCommunityPostList_Factory(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetCommunityPostList get() {
    // A new GetCommunityPostList comes back on every call; a provider that throws stops the call
    // before the constructor runs.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static GetCommunityPostList_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetCommunityPostList_Factory(communityRepositoryProvider,preferenceRepositoryProvider,userRepositoryProvider);
  }

  /**
   * The order community, preference, user matches the GetCommunityPostList constructor. It differs
   * from GetCommunityPost, which takes preference first.
   */
  public static GetCommunityPostList newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new GetCommunityPostList(communityRepository,preferenceRepository,userRepository);
  }
}
