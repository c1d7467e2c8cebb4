/*
 * Static lookup of the TransactionDataSource from ApplicationModule.provideTransactionLocal,
 * failing with an exception if the module yields null.
 */
package app.di;

import app.data.local.TransactionDataSource;

public final class TransactionDataProvider {
  public static TransactionDataSource provideTransactionData(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTransactionLocal());
  }
}
