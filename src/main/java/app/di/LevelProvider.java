package app.di;

import app.data.local.OfferDataSource;

public final class LevelProvider {
  /**
   * Despite the name, this returns the OfferDataSource from provideOfferLocal.
   */
  public static OfferDataSource provideLevel(RepositoryModule instance) {
    return zc.c_2.e(instance.provideOfferLocal());
  }
}
