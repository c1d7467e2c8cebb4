/*
 * Provides FetchShopCatagory use cases built from a shop repository and a preference repository.
 * get() pulls the shop repository first, then the preference one, from their providers and hands
 * both to newInstance, which calls the constructor. A new use case comes back each time.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class FetchShopCatagory_Factory implements Provider<FetchShopCatagory> {
  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public FetchShopCatagory_Factory(Provider<ShopRepository> shopRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public FetchShopCatagory get() {
    return newInstance(shopRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  /**
   * Same as the public constructor, taking the providers in the same shop-then-preference order.
   */
  public static FetchShopCatagory_Factory create(Provider<ShopRepository> shopRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new FetchShopCatagory_Factory(shopRepositoryProvider, preferenceRepositoryProvider);
  }

  public static FetchShopCatagory newInstance(ShopRepository shopRepository,
      PreferenceRepository preferenceRepository) {
    return new FetchShopCatagory(shopRepository, preferenceRepository);
  }
}
