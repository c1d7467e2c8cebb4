package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.TransactionRemoteDataSource;

import mapper.DataMapper;

public final class RemoteRepositoryProvider {
  /**
   * Static only. Callers pass an Api and DataMapper they have already resolved.
   */
  public static TransactionRemoteDataSource provideRemoteRepository(RepositoryModule instance,
      Api api, DataMapper mapper) {
    return zc.c_2.e(instance.provideTransactionRemote(api, mapper));
  }
}
