/*
 * Builds PaymentDetails use cases around a payment repository. get() pulls the repository from the
 * stored provider on every call and then delegates to newInstance().
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;

import javax.inject.Provider;

public final class PaymentDetails_Factory implements Provider<PaymentDetails> {
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public PaymentDetails_Factory(Provider<PaymentRepository> paymentRepositoryProvider) {
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public PaymentDetails get() {
    // No instance is cached, so two get() calls yield two separate PaymentDetails objects.
    return newInstance(paymentRepositoryProvider.get());
  }

  public static PaymentDetails_Factory create(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PaymentDetails_Factory(paymentRepositoryProvider);
  }

  public static PaymentDetails newInstance(PaymentRepository paymentRepository) {
    return new PaymentDetails(paymentRepository);
  }
}
