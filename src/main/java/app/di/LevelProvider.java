/*
 * Static lookup returning the OfferDataSource from ApplicationModule.provideOfferLocal, rejecting
 * a null result.
 */
package app.di;

import app.data.local.OfferDataSource;

public final class LevelProvider {
  public static OfferDataSource provideLevel(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideOfferLocal());
  }
}
