package app.di;

import app.data.local.SessionsDataSource;

import javax.inject.Provider;

/**
 * Despite the name, this supplies SessionsDataSource. SessionsRepositoryProvider takes it as its
 * local source through coinsProvider.
 */
public final class CoinsProvider implements Provider<SessionsDataSource> {
  private final RepositoryModule component;

  public CoinsProvider(RepositoryModule component) {
    this.component = component;
  }

  @Override
  public SessionsDataSource get() {
    return provideCoins(component);
  }

  public static CoinsProvider create(RepositoryModule component) {
    return new CoinsProvider(component);
  }

  public static SessionsDataSource provideCoins(RepositoryModule instance) {
    return zc.c_2.e(instance.provideSessionsLocal());
  }
}
