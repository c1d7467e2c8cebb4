/*
 * Builds a TransactionRepository by passing a local TransactionDataSource, then a
 * TransactionRemoteDataSource, to ApplicationModule.provideTransactionRepository; a null result
 * throws instead of being returned.
 */
package app.di;

import app.data.local.TransactionDataSource;

import com.talveren.app.data.remote.TransactionRemoteDataSource;
import com.talveren.app.domain.repositories.TransactionRepository;

public final class TransactionRepositoryProvider {
  public static TransactionRepository provideTransactionRepository(ApplicationModule instance,
      TransactionDataSource localDataSource, TransactionRemoteDataSource remoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTransactionRepository(localDataSource, remoteDataSource));
  }
}
