package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.domain.repositories.OperationsManager;

import mapper.DataMapper;

public final class OperationsManagerProvider {
  /**
   * Draws from ApiModule, not RepositoryModule. api and mapper are passed straight through.
   */
  public static OperationsManager provideOperationsManager(ApiModule instance, Api api,
      DataMapper mapper) {
    return zc.c_2.e(instance.operationsManager(api,mapper));
  }
}
