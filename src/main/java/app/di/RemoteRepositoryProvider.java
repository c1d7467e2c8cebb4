/*
 * Builds a TransactionRemoteDataSource by passing the Api and DataMapper to
 * ApplicationModule.provideTransactionRemote, throwing if the module returns null.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.TransactionRemoteDataSource;

import mapper.DataMapper;

public final class RemoteRepositoryProvider {
  public static TransactionRemoteDataSource provideRemoteRepository(ApplicationModule instance,
      Api api, DataMapper mapper) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTransactionRemote(api, mapper));
  }
}
