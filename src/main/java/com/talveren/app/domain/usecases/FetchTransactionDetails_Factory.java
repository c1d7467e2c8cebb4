/*
 * Supplies FetchTransactionDetails objects by pulling a transaction repository and a preference
 * repository from javax.inject providers and passing them to its constructor. create() and the
 * public constructor are interchangeable ways to get the factory.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.TransactionRepository;

import javax.inject.Provider;

public final class FetchTransactionDetails_Factory implements Provider<FetchTransactionDetails> {
  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public FetchTransactionDetails_Factory(
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public FetchTransactionDetails get() {
    // Each call asks both providers once, transaction first, and returns a new
    // FetchTransactionDetails. Whether the repositories themselves are shared depends on the
    // providers.
    return newInstance(transactionRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static FetchTransactionDetails_Factory create(
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new FetchTransactionDetails_Factory(transactionRepositoryProvider,preferenceRepositoryProvider);
  }

  /**
   * Lets callers that already hold both repositories build the use case without going through
   * providers.
   */
  public static FetchTransactionDetails newInstance(
      TransactionRepository transactionRepository, PreferenceRepository preferenceRepository) {
    return new FetchTransactionDetails(transactionRepository,preferenceRepository);
  }
}
