/*
 * Produces PostPaymentTransaction use cases that need a user, a payment and a preference
 * repository, each reached through a javax.inject Provider. The three providers are fixed at
 * construction. get() resolves them and delegates to newInstance, the only place in this factory
 * where the use case constructor is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class PostPaymentTransaction_Factory implements Provider<PostPaymentTransaction> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public PostPaymentTransaction_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public PostPaymentTransaction get() {
    // The argument order of user, payment, then preference matches the PostPaymentTransaction
    // constructor rather than the field names, and a new instance comes back on every call.
    return newInstance(userRepositoryProvider.get(), paymentRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  /**
   * Returns a new factory each time, unlike the zero-argument socket factories that share one
   * instance.
   */
  public static PostPaymentTransaction_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new PostPaymentTransaction_Factory(userRepositoryProvider, paymentRepositoryProvider, preferenceRepositoryProvider);
  }

  public static PostPaymentTransaction newInstance(UserRepository userRepository,
      PaymentRepository paymentRepository, PreferenceRepository preferenceRepository) {
    return new PostPaymentTransaction(userRepository, paymentRepository, preferenceRepository);
  }
}
