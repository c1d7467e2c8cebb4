/*
 * Builds PostClaimReward use cases, which take four repositories: user, daily reward, preference
 * and payment. The factory stores one provider per repository. get() resolves them left to right
 * in that order and hands them to newInstance(), the single construction point, which callers
 * holding concrete repositories may also use. Nothing is cached, so each get() returns a new
 * PostClaimReward.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.DailyRewardRepository;
import com.talveren.app.domain.repositories.PaymentRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class PostClaimReward_Factory implements Provider<PostClaimReward> {
  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The field is named dailyRewardsRepository while its type is DailyRewardRepository, and that
   * name is used the same way through create(), get() and newInstance().
   */
  private final Provider<DailyRewardRepository> dailyRewardsRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public PostClaimReward_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<DailyRewardRepository> dailyRewardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.dailyRewardsRepositoryProvider = dailyRewardsRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public PostClaimReward get() {
    // If any provider throws, the providers after it are not called and no PostClaimReward is
    // created.
    return newInstance(userRepositoryProvider.get(), dailyRewardsRepositoryProvider.get(), preferenceRepositoryProvider.get(), paymentRepositoryProvider.get());
  }

  public static PostClaimReward_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<DailyRewardRepository> dailyRewardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PostClaimReward_Factory(userRepositoryProvider, dailyRewardsRepositoryProvider, preferenceRepositoryProvider, paymentRepositoryProvider);
  }

  /**
   * The argument order user, daily reward, preference, payment must track the PostClaimReward
   * constructor and the call in get().
   */
  public static PostClaimReward newInstance(UserRepository userRepository,
      DailyRewardRepository dailyRewardsRepository, PreferenceRepository preferenceRepository,
      PaymentRepository paymentRepository) {
    return new PostClaimReward(userRepository, dailyRewardsRepository, preferenceRepository, paymentRepository);
  }
}
