package app.di;

import app.data.local.TransactionDataSource;

import com.talveren.app.data.remote.TransactionRemoteDataSource;
import com.talveren.app.domain.repositories.TransactionRepository;

public final class TransactionRepositoryProvider {
  /**
   * Local comes before remote, as provideTransactionRepository expects. RemoteRepositoryProvider
   * builds the TransactionRemoteDataSource.
   */
  public static TransactionRepository provideTransactionRepository(RepositoryModule instance,
      TransactionDataSource localDataSource, TransactionRemoteDataSource remoteDataSource) {
    return zc.c_2.e(instance.provideTransactionRepository(localDataSource, remoteDataSource));
  }
}
