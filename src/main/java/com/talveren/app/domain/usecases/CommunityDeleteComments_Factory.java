/*
 * Supplies CommunityDeleteComments objects by resolving a CommunityRepository provider on each
 * get() and passing the repository to the constructor through newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;

import javax.inject.Provider;

public final class CommunityDeleteComments_Factory implements Provider<CommunityDeleteComments> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  public CommunityDeleteComments_Factory(
      Provider<CommunityRepository> communityRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
  }

  /**
   * There is no caching, so repeated calls return distinct CommunityDeleteComments objects. A null
   * provider surfaces here as a NullPointerException.
   */
  @Override
  public CommunityDeleteComments get() {
    return newInstance(communityRepositoryProvider.get());
  }

  public static CommunityDeleteComments_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider) {
    return new CommunityDeleteComments_Factory(communityRepositoryProvider);
  }

  /**
   * Usable without a provider when a CommunityRepository is already available.
   */
  public static CommunityDeleteComments newInstance(CommunityRepository communityRepository) {
    return new CommunityDeleteComments(communityRepository);
  }
}
