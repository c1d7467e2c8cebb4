/*
 * Builds a ShopRepository by passing a local ShopDataSource, a ShopRemoteDataSource and a
 * PreferenceRepository, in that order, to ApplicationModule.provideShopRepository; a null result
 * throws.
 */
package app.di;

import app.data.local.ShopDataSource;

import com.talveren.app.data.remote.ShopRemoteDataSource;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

public final class ShopRepositoryProvider {
  public static ShopRepository provideShopRepository(ApplicationModule instance,
      ShopDataSource localDataSource, ShopRemoteDataSource remoteDataSource,
      PreferenceRepository preferenceRepository) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideShopRepository(localDataSource, remoteDataSource, preferenceRepository));
  }
}
