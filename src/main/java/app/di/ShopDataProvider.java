/*
 * Static lookup of the ShopDataSource from ApplicationModule.provideShopLocal, throwing if the
 * module returns null.
 */
package app.di;

import app.data.local.ShopDataSource;

public final class ShopDataProvider {
  public static ShopDataSource provideShopData(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideShopLocal());
  }
}
