/*
 * Produces GetFreeSessionForReward instances that need a preference repository and a shop
 * repository. The factory keeps a provider for each and only asks them for values inside get(),
 * which forwards to newInstance. newInstance is the one place that calls the use-case constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class GetFreeSessionForReward_Factory implements Provider<GetFreeSessionForReward> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<ShopRepository> shopRepositoryProvider;

  public GetFreeSessionForReward_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.shopRepositoryProvider = shopRepositoryProvider;
  }

  @Override
  public GetFreeSessionForReward get() {
    // Nothing is cached. Every call asks both providers again and returns a new
    // GetFreeSessionForReward.
    return newInstance(preferenceRepositoryProvider.get(), shopRepositoryProvider.get());
  }

  public static GetFreeSessionForReward_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider) {
    return new GetFreeSessionForReward_Factory(preferenceRepositoryProvider, shopRepositoryProvider);
  }

  public static GetFreeSessionForReward newInstance(PreferenceRepository preferenceRepository,
      ShopRepository shopRepository) {
    return new GetFreeSessionForReward(preferenceRepository, shopRepository);
  }
}
