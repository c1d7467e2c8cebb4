/*
 * Provides FetchAllShopItems use cases that need three repositories: preference, shop and awards.
 * Each get() call resolves all three providers in that order and hands the results to newInstance,
 * which invokes the constructor. A new use case is returned per call, and any sharing of
 * repositories is decided by the providers themselves.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class FetchAllShopItems_Factory implements Provider<FetchAllShopItems> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  public FetchAllShopItems_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    // Only the provider references are kept; no repository is resolved until get(), so building
    // this factory never touches the repositories.
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
  }

  @Override
  public FetchAllShopItems get() {
    return newInstance(preferenceRepositoryProvider.get(), shopRepositoryProvider.get(), awardsRepositoryProvider.get());
  }

  public static FetchAllShopItems_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    return new FetchAllShopItems_Factory(preferenceRepositoryProvider, shopRepositoryProvider, awardsRepositoryProvider);
  }

  /**
   * The order preference, shop, awards must match the FetchAllShopItems constructor.
   */
  public static FetchAllShopItems newInstance(PreferenceRepository preferenceRepository,
      ShopRepository shopRepository, AwardsRepository awardsRepository) {
    return new FetchAllShopItems(preferenceRepository, shopRepository, awardsRepository);
  }
}
