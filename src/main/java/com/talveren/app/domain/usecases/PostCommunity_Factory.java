/*
 * Supplies PostCommunity use cases wired to a community, a preference and a course repository,
 * each obtained from a javax.inject Provider held in a final field. get() resolves the three
 * providers and passes their values to newInstance, which does the actual construction.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class PostCommunity_Factory implements Provider<PostCommunity> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  public PostCommunity_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
  }

  @Override
  public PostCommunity get() {
    // Each call resolves all three providers again and returns a fresh PostCommunity, so this
    // factory caches nothing.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get(), courseRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor; it always allocates a new factory rather than sharing
   * one.
   */
  public static PostCommunity_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider) {
    return new PostCommunity_Factory(communityRepositoryProvider, preferenceRepositoryProvider, courseRepositoryProvider);
  }

  /**
   * Usable without any provider when the three repositories are already at hand.
   */
  public static PostCommunity newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository, CourseRepository courseRepository) {
    return new PostCommunity(communityRepository, preferenceRepository, courseRepository);
  }
}
