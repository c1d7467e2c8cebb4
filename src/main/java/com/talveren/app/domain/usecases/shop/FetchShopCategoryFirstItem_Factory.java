/*
 * Builds FetchShopCategoryFirstItem use cases on demand from three injected providers, one each
 * for the preference, shop and awards repositories. The constructor and the static create capture
 * the providers once. Each later get call pulls a value from every provider and passes the three
 * to newInstance, which calls the use case constructor in that same order. Whether repeated get
 * calls share repository objects depends only on what the providers return. Callers that already
 * hold repositories can call newInstance directly and skip the providers.
 */
package com.talveren.app.domain.usecases.shop;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class FetchShopCategoryFirstItem_Factory implements Provider {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  public FetchShopCategoryFirstItem_Factory(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
  }

  public static FetchShopCategoryFirstItem_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    return new FetchShopCategoryFirstItem_Factory(preferenceRepositoryProvider, shopRepositoryProvider, awardsRepositoryProvider);
  }

  public static FetchShopCategoryFirstItem newInstance(PreferenceRepository preferenceRepository,
      ShopRepository shopRepository, AwardsRepository awardsRepository) {
    return new FetchShopCategoryFirstItem(preferenceRepository, shopRepository, awardsRepository);
  }

  @Override
  public FetchShopCategoryFirstItem get() {
    // Each call asks every provider again, so repository lifetime follows the provider's scoping
    // rather than this factory.
    return newInstance(preferenceRepositoryProvider.get(), shopRepositoryProvider.get(), awardsRepositoryProvider.get());
  }
}
