/*
 * Creates PaytmTransactionReverify use cases. Each one gets a payment repository obtained from the
 * stored provider when get() runs, and newInstance() holds the shared constructor call.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;

import javax.inject.Provider;

public final class PaytmTransactionReverify_Factory implements Provider<PaytmTransactionReverify> {
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  /**
   * The provider is kept and not resolved, so a failure in setting up the repository only appears
   * when get() is first called.
   */
  public PaytmTransactionReverify_Factory(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public PaytmTransactionReverify get() {
    return newInstance(paymentRepositoryProvider.get());
  }

  public static PaytmTransactionReverify_Factory create(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PaytmTransactionReverify_Factory(paymentRepositoryProvider);
  }

  public static PaytmTransactionReverify newInstance(PaymentRepository paymentRepository) {
    return new PaytmTransactionReverify(paymentRepository);
  }
}
