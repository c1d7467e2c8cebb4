/*
 * Supplies GetConvertedAmount objects, each built around a PaymentRepository drawn from a
 * javax.inject provider when get() is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;

import javax.inject.Provider;

public final class GetConvertedAmount_Factory implements Provider<GetConvertedAmount> {
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public GetConvertedAmount_Factory(Provider<PaymentRepository> paymentRepositoryProvider) {
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public GetConvertedAmount get() {
    // Reads the provider once per call and returns a new GetConvertedAmount every time.
    return newInstance(paymentRepositoryProvider.get());
  }

  public static GetConvertedAmount_Factory create(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new GetConvertedAmount_Factory(paymentRepositoryProvider);
  }

  /**
   * Builds the use case directly when a PaymentRepository is already at hand.
   */
  public static GetConvertedAmount newInstance(PaymentRepository paymentRepository) {
    return new GetConvertedAmount(paymentRepository);
  }
}
