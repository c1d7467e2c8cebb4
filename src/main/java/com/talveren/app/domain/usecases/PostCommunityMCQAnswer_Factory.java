/*
 * Builds PostCommunityMCQAnswer use cases from four repository providers, for community,
 * preference, user and payment data, through the javax.inject Provider interface. The constructor
 * or create stores the providers. Each later get() pulls one repository from every provider and
 * hands them to newInstance, which calls the use case constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PaymentRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class PostCommunityMCQAnswer_Factory implements Provider<PostCommunityMCQAnswer> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public PostCommunityMCQAnswer_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public PostCommunityMCQAnswer get() {
    // Providers are queried left to right in constructor order, once per get(). Whether repeated
    // calls yield the same repositories is up to those providers, but the PostCommunityMCQAnswer
    // returned is always a new object.
    return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), paymentRepositoryProvider.get());
  }

  public static PostCommunityMCQAnswer_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PostCommunityMCQAnswer_Factory(communityRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider, paymentRepositoryProvider);
  }

  /**
   * Skips the providers entirely, so a caller that already holds the four repositories can build
   * the use case directly.
   */
  public static PostCommunityMCQAnswer newInstance(CommunityRepository communityRepository,
      PreferenceRepository preferenceRepository, UserRepository userRepository,
      PaymentRepository paymentRepository) {
    return new PostCommunityMCQAnswer(communityRepository, preferenceRepository, userRepository, paymentRepository);
  }
}
