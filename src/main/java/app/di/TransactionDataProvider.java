package app.di;

import app.data.local.TransactionDataSource;

public final class TransactionDataProvider {
  /**
   * The local TransactionDataSource, the first argument to provideTransactionRepository.
   */
  public static TransactionDataSource provideTransactionData(RepositoryModule instance) {
    return zc.c_2.e(instance.provideTransactionLocal());
  }
}
