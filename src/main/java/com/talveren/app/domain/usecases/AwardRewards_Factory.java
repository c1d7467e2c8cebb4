/*
 * Yields AwardRewards objects built from preference, user and payment repositories, each obtained
 * from its own provider when get() is called. The factory keeps no built instance, so two get()
 * calls produce two separate AwardRewards objects even if the providers return shared
 * repositories.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class AwardRewards_Factory implements Provider<AwardRewards> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Stored untouched and resolved only inside get(), so a provider that cannot yet supply a
   * repository causes no failure until the first get().
   */
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public AwardRewards_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public AwardRewards get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), paymentRepositoryProvider.get());
  }

  public static AwardRewards_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new AwardRewards_Factory(preferenceRepositoryProvider, userRepositoryProvider, paymentRepositoryProvider);
  }

  /**
   * Argument order must match the AwardRewards constructor: preference, user, then payment
   * repository.
   */
  public static AwardRewards newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, PaymentRepository paymentRepository) {
    return new AwardRewards(preferenceRepository, userRepository, paymentRepository);
  }
}
