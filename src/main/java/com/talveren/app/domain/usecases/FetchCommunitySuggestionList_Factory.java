/*
 * Hands out FetchCommunitySuggestionList use cases built from a community repository and a
 * preference repository. The factory holds no state beyond the two providers it stores. get()
 * resolves both, community first, and calls newInstance, so every call returns a newly constructed
 * use case.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class FetchCommunitySuggestionList_Factory implements Provider<FetchCommunitySuggestionList> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public FetchCommunitySuggestionList_Factory(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public FetchCommunitySuggestionList get() {
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static FetchCommunitySuggestionList_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new FetchCommunitySuggestionList_Factory(communityRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * Static, so a caller that already holds both repositories can build the use case without any
   * providers. get() routes through here as well, keeping a single construction path.
   */
  public static FetchCommunitySuggestionList newInstance(
      CommunityRepository communityRepository, PreferenceRepository preferenceRepository) {
    return new FetchCommunitySuggestionList(communityRepository, preferenceRepository);
  }
}
