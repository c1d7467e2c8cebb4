/*
 * Supplies FetchShopCategoryItems use cases that depend on preference, shop and awards
 * repositories, each reached through a Provider stored at construction. On each get() the three
 * providers are queried in that order, and the results go to newInstance, which constructs and
 * returns a new use case. The factory keeps no other state.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class FetchShopCategoryItems_Factory implements Provider<FetchShopCategoryItems> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  /**
   * Takes its providers in the same preference, shop, awards order as FetchAllShopItems_Factory;
   * create() and newInstance keep that order too.
   */
  public FetchShopCategoryItems_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
  }

  @Override
  public FetchShopCategoryItems get() {
    return newInstance(preferenceRepositoryProvider.get(), shopRepositoryProvider.get(), awardsRepositoryProvider.get());
  }

  public static FetchShopCategoryItems_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    return new FetchShopCategoryItems_Factory(preferenceRepositoryProvider, shopRepositoryProvider, awardsRepositoryProvider);
  }

  public static FetchShopCategoryItems newInstance(PreferenceRepository preferenceRepository,
      ShopRepository shopRepository, AwardsRepository awardsRepository) {
    return new FetchShopCategoryItems(preferenceRepository, shopRepository, awardsRepository);
  }
}
