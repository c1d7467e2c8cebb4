/*
 * Supplies FetchRedeemOperatorData use cases whose only dependency is a transaction repository.
 * The provider is held unresolved and asked for a repository on each get(), after which
 * newInstance constructs the use case, so every call gives a fresh one.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.TransactionRepository;

import javax.inject.Provider;

public final class FetchRedeemOperatorData_Factory implements Provider<FetchRedeemOperatorData> {
  private final Provider<TransactionRepository> transactionRepositoryProvider;

  public FetchRedeemOperatorData_Factory(
      Provider<TransactionRepository> transactionRepositoryProvider) {
    this.transactionRepositoryProvider = transactionRepositoryProvider;
  }

  @Override
  public FetchRedeemOperatorData get() {
    return newInstance(transactionRepositoryProvider.get());
  }

  public static FetchRedeemOperatorData_Factory create(
      Provider<TransactionRepository> transactionRepositoryProvider) {
    return new FetchRedeemOperatorData_Factory(transactionRepositoryProvider);
  }

  /**
   * Usable without the provider when a TransactionRepository is already in hand.
   */
  public static FetchRedeemOperatorData newInstance(
      TransactionRepository transactionRepository) {
    return new FetchRedeemOperatorData(transactionRepository);
  }
}
