/*
 * Builds GetDailyRewards use cases from a daily-reward repository and a preference repository,
 * each taken from a stored provider when get() runs. create() only wraps the two providers, and
 * newInstance performs the constructor call for callers that already hold both repositories.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.DailyRewardRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetDailyRewards_Factory implements Provider<GetDailyRewards> {
  private final Provider<DailyRewardRepository> dailyRewardsRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetDailyRewards_Factory(
      Provider<DailyRewardRepository> dailyRewardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.dailyRewardsRepositoryProvider = dailyRewardsRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetDailyRewards get() {
    // Both providers are asked again on every call, so each result is a fresh GetDailyRewards. The
    // daily-reward repository is requested before the preference one.
    return newInstance(dailyRewardsRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetDailyRewards_Factory create(
      Provider<DailyRewardRepository> dailyRewardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetDailyRewards_Factory(dailyRewardsRepositoryProvider, preferenceRepositoryProvider);
  }

  public static GetDailyRewards newInstance(DailyRewardRepository dailyRewardsRepository,
      PreferenceRepository preferenceRepository) {
    return new GetDailyRewards(dailyRewardsRepository, preferenceRepository);
  }
}
