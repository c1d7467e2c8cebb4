/*
 * Produces GetUserPostListById use cases that draw on a community repository, a preference
 * repository and a user repository. The factory stores a provider for each and resolves them only
 * inside get(). get() passes the results straight to newInstance, which calls the constructor, so
 * creating the factory never touches a repository.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetUserPostListById_Factory implements Provider<GetUserPostListById> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * No null checks are made. A null provider surfaces as a NullPointerException on the first
   * get().
   */
  public GetUserPostListById_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetUserPostListById get() {
    // The community repository is requested first, then preferences, then the user repository.
    // Each call builds a distinct GetUserPostListById, and any sharing of repositories between
    // calls is decided by the providers.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static GetUserPostListById_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetUserPostListById_Factory(communityRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider);
  }

  public static GetUserPostListById newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new GetUserPostListById(communityRepository, preferenceRepository, userRepository);
  }
}
