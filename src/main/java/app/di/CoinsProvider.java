/*
 * Supplies a SessionsDataSource from ApplicationModule.provideSessionsLocal, whatever the class
 * name suggests; get() keeps no instance and asks the module again on each call.
 */
package app.di;

import app.data.local.SessionsDataSource;

import javax.inject.Provider;

public final class CoinsProvider implements Provider<SessionsDataSource> {
  private final ApplicationModule component;

  public CoinsProvider(ApplicationModule component) {
    this.component = component;
  }

  @Override
  public SessionsDataSource get() {
    return provideCoins(component);
  }

  public static CoinsProvider create(ApplicationModule component) {
    return new CoinsProvider(component);
  }

  public static SessionsDataSource provideCoins(ApplicationModule instance) {
    // A null from the module fails here, when the value is provided, instead of reaching the
    // injected class.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSessionsLocal());
  }
}
