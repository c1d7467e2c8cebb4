/*
 * Combines a local TeachersDataSource and a TeachersRemoteDataSource, local first, into a
 * TeachersRepository through ApplicationModule.provideTeachersRepository; a null result throws
 * instead of being returned.
 */
package app.di;

import app.data.local.TeachersDataSource;

import com.talveren.app.data.remote.TeachersRemoteDataSource;
import com.talveren.app.domain.repositories.TeachersRepository;

public final class TeachersRepositoryProvider {
  public static TeachersRepository provideTeachersRepository(ApplicationModule instance,
      TeachersDataSource localDataSource, TeachersRemoteDataSource remoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTeachersRepository(localDataSource, remoteDataSource));
  }
}
