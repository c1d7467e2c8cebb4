/*
 * Builds CommunityReportPost use cases on demand for anything that consumes a javax.inject
 * Provider. The two stored repository providers are read only inside get(), which resolves both
 * repositories and hands them to the static newInstance. A new use case object comes back on every
 * call.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class CommunityReportPost_Factory implements Provider<CommunityReportPost> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public CommunityReportPost_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public CommunityReportPost get() {
    // Java evaluates arguments left to right, so the community repository provider is asked before
    // the preference one; this matters only if either provider has side effects.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static CommunityReportPost_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new CommunityReportPost_Factory(communityRepositoryProvider, preferenceRepositoryProvider);
  }

  public static CommunityReportPost newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository) {
    return new CommunityReportPost(communityRepository, preferenceRepository);
  }
}
