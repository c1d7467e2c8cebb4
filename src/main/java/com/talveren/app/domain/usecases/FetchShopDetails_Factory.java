/*
 * Builds FetchShopDetails objects from three javax.inject providers, one each for the preference,
 * shop and awards repositories. The constructor or create() stores the providers. Each get() pulls
 * one value from every provider and hands them to newInstance, which calls the FetchShopDetails
 * constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class FetchShopDetails_Factory implements Provider<FetchShopDetails> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  public FetchShopDetails_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
  }

  @Override
  public FetchShopDetails get() {
    // Java evaluates arguments left to right, so the preference, shop and awards providers are
    // asked in that order. A fresh FetchShopDetails is built on every call, and nothing here
    // caches it.
    return newInstance(preferenceRepositoryProvider.get(), shopRepositoryProvider.get(), awardsRepositoryProvider.get());
  }

  public static FetchShopDetails_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    return new FetchShopDetails_Factory(preferenceRepositoryProvider,shopRepositoryProvider,awardsRepositoryProvider);
  }

  /**
   * Argument order must match the FetchShopDetails constructor; because the three parameter types
   * differ, a swapped argument fails to compile.
   */
  public static FetchShopDetails newInstance(PreferenceRepository preferenceRepository,
      ShopRepository shopRepository, AwardsRepository awardsRepository) {
    return new FetchShopDetails(preferenceRepository,shopRepository,awardsRepository);
  }
}
