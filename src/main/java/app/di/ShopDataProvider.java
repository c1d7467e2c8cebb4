package app.di;

import app.data.local.ShopDataSource;

public final class ShopDataProvider {
  /**
   * The local ShopDataSource, which ShopRepositoryProvider expects as its first argument.
   */
  public static ShopDataSource provideShopData(RepositoryModule instance) {
    return zc.c_2.e(instance.provideShopLocal());
  }
}
