/*
 * Produces CancelBookingDetails use cases from shop, preference and user repository providers,
 * which are captured at construction and resolved only when get() is invoked. get() routes through
 * newInstance, so a change to the CancelBookingDetails constructor signature must be reflected in
 * newInstance and in the arguments get() passes.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class CancelBookingDetails_Factory implements Provider<CancelBookingDetails> {
  private final Provider<ShopRepository> shopRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public CancelBookingDetails_Factory(Provider<ShopRepository> shopRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.shopRepositoryProvider = shopRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * Each call creates a new CancelBookingDetails. The shop provider is asked first because it
   * supplies the first constructor argument.
   */
  @Override
  public CancelBookingDetails get() {
    return newInstance(shopRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static CancelBookingDetails_Factory create(
      Provider<ShopRepository> shopRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new CancelBookingDetails_Factory(shopRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Takes already resolved repositories and passes them straight to the constructor with no null
   * checks.
   */
  public static CancelBookingDetails newInstance(ShopRepository shopRepository,
      PreferenceRepository preferenceRepository, UserRepository userRepository) {
    return new CancelBookingDetails(shopRepository, preferenceRepository, userRepository);
  }
}
