/*
 * Builds UpdateRewardedField use cases from a PreferenceRepository, a PaymentRepository and a
 * UserRepository, each obtained through a Provider. Constructing the factory only records the
 * providers. Resolution happens on each get() call, and the resolved repositories flow through
 * newInstance into a new UpdateRewardedField, so no instance is reused between calls.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class UpdateRewardedField_Factory implements Provider<UpdateRewardedField> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UpdateRewardedField_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UpdateRewardedField get() {
    // Preferences are resolved first, then payments, then users, matching the parameter order of
    // newInstance.
    return newInstance(preferenceRepositoryProvider.get(), paymentRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static UpdateRewardedField_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    // Static equivalent of the constructor, taking the same three providers in the same order.
    return new UpdateRewardedField_Factory(preferenceRepositoryProvider, paymentRepositoryProvider, userRepositoryProvider);
  }

  public static UpdateRewardedField newInstance(PreferenceRepository preferenceRepository,
      PaymentRepository paymentRepository, UserRepository userRepository) {
    return new UpdateRewardedField(preferenceRepository, paymentRepository, userRepository);
  }
}
