/*
 * Assembles a SessionsRepository from a local SessionsDataSource and a SessionsRemoteDataSource.
 * get() resolves the local provider first, then the remote one. It hands both values and the
 * ApplicationModule to provideSessionsRepository, which throws on a null result. Each get()
 * resolves both providers afresh and keeps nothing.
 */
package app.di;

import app.data.local.SessionsDataSource;

import com.talveren.app.data.remote.SessionsRemoteDataSource;
import com.talveren.app.domain.repositories.SessionsRepository;

import javax.inject.Provider;

public final class SessionsRepositoryProvider implements Provider<SessionsRepository> {
  private final ApplicationModule component;

  /**
   * Source of the local SessionsDataSource, the first data argument passed to the module.
   */
  private final Provider<SessionsDataSource> coinsProvider;

  private final Provider<SessionsRemoteDataSource> remoteProvider;

  public SessionsRepositoryProvider(ApplicationModule component,
      Provider<SessionsDataSource> coinsProvider,
      Provider<SessionsRemoteDataSource> remoteProvider) {
    this.component = component;
    this.coinsProvider = coinsProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public SessionsRepository get() {
    // Java evaluates arguments left to right, so the local value is fetched first; if the local
    // provider throws, the remote provider is never called.
    return provideSessionsRepository(component, coinsProvider.get(), remoteProvider.get());
  }

  public static SessionsRepositoryProvider create(ApplicationModule component,
      Provider<SessionsDataSource> coinsProvider,
      Provider<SessionsRemoteDataSource> remoteProvider) {
    return new SessionsRepositoryProvider(component, coinsProvider, remoteProvider);
  }

  public static SessionsRepository provideSessionsRepository(ApplicationModule instance,
      SessionsDataSource localDataSource, SessionsRemoteDataSource remoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSessionsRepository(localDataSource, remoteDataSource));
  }
}
