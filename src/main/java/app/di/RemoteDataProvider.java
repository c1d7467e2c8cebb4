/*
 * Builds a UserRemoteDataSourceImpl through ApplicationModule.provideUserRemote from six
 * dependencies, each drawn from its own provider. get() resolves the providers in this order:
 * Context, Api, ClassesApi, OldApi, DataMapper, PreferenceRepository. It then hands those values
 * and the module to provideRemoteData, which throws on a null result. Nothing is cached, so every
 * get() resolves all six providers again.
 */
package app.di;

import android.content.Context;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.ClassesApi;
import com.talveren.app.data.remote.OldApi;
import com.talveren.app.data.remote.UserRemoteDataSourceImpl;
import com.talveren.app.domain.repositories.PreferenceRepository;

import mapper.DataMapper;

import javax.inject.Provider;

public final class RemoteDataProvider implements Provider<UserRemoteDataSourceImpl> {
  private final ApplicationModule component;

  private final Provider<Context> contextProvider;

  private final Provider<Api> apiProvider;

  private final Provider<ClassesApi> classesApiProvider;

  private final Provider<OldApi> oldApiProvider;

  /**
   * Supplies the DataMapper, the fifth value handed to provideRemoteData.
   */
  private final Provider<DataMapper> sessionProvider;

  private final Provider<PreferenceRepository> preferenceProvider;

  /**
   * The parameter typed Provider<ClassesApi> is stored in classesApiProvider and the one typed
   * Provider<OldApi> in oldApiProvider, so callers pass the ClassesApi provider before the OldApi
   * one.
   */
  public RemoteDataProvider(ApplicationModule component, Provider<Context> contextProvider,
      Provider<Api> apiProvider, Provider<ClassesApi> oldApiProvider,
      Provider<OldApi> oldApiProvider2, Provider<DataMapper> sessionProvider,
      Provider<PreferenceRepository> preferenceProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.classesApiProvider = oldApiProvider;
    this.oldApiProvider = oldApiProvider2;
    this.sessionProvider = sessionProvider;
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public UserRemoteDataSourceImpl get() {
    // The argument order must match provideRemoteData: ClassesApi comes before OldApi, and
    // DataMapper before PreferenceRepository.
    return provideRemoteData(component, contextProvider.get(), apiProvider.get(), classesApiProvider.get(), oldApiProvider.get(), sessionProvider.get(), preferenceProvider.get());
  }

  public static RemoteDataProvider create(ApplicationModule component,
      Provider<Context> contextProvider, Provider<Api> apiProvider,
      Provider<ClassesApi> oldApiProvider, Provider<OldApi> oldApiProvider2,
      Provider<DataMapper> sessionProvider, Provider<PreferenceRepository> preferenceProvider) {
    return new RemoteDataProvider(component, contextProvider, apiProvider, oldApiProvider, oldApiProvider2, sessionProvider, preferenceProvider);
  }

  public static UserRemoteDataSourceImpl provideRemoteData(ApplicationModule instance,
      Context context, Api api, ClassesApi oldApi, OldApi oldApi2, DataMapper sessionManager,
      PreferenceRepository sharedPreferences) {
    // The module receives the same order minus nothing: context, api, the ClassesApi, the OldApi,
    // the DataMapper, then the PreferenceRepository.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserRemote(context, api, oldApi, oldApi2, sessionManager, sharedPreferences));
  }
}
