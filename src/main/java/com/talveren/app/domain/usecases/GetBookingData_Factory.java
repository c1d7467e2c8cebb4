/*
 * Supplies GetBookingData objects from three javax.inject providers, for the shop, user and
 * preference repositories. The providers are fixed at construction. Each get() reads every
 * provider once, shop first, and hands the results through newInstance to the GetBookingData
 * constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetBookingData_Factory implements Provider<GetBookingData> {
  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Stores the providers untouched; a null one is accepted here and fails only when get() calls
   * it.
   */
  public GetBookingData_Factory(Provider<ShopRepository> shopRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetBookingData get() {
    // Returns a new GetBookingData on every call; any sharing of the underlying repositories comes
    // from the providers.
    return newInstance(shopRepositoryProvider.get(), userRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetBookingData_Factory create(Provider<ShopRepository> shopRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetBookingData_Factory(shopRepositoryProvider,userRepositoryProvider,preferenceRepositoryProvider);
  }

  /**
   * Parameter order shop, user, preference must match the GetBookingData constructor; because the
   * types differ, a mismatch is a compile error.
   */
  public static GetBookingData newInstance(ShopRepository shopRepository,
      UserRepository userRepository, PreferenceRepository preferenceRepository) {
    return new GetBookingData(shopRepository,userRepository,preferenceRepository);
  }
}
