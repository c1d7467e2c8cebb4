package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.domain.repositories.OperationsManager;

import mapper.DataMapper;

public final class OperationsManagerProvider {
  /**
   * Draws from ApiModule, not ApplicationModule. api and mapper are passed straight through.
   */
  public static OperationsManager provideOperationsManager(ApiModule instance, Api api,
      DataMapper mapper) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.operationsManager(api,mapper));
  }
}
