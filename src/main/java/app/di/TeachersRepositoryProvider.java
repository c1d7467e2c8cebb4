package app.di;

import app.data.local.TeachersDataSource;

import com.talveren.app.data.remote.TeachersRemoteDataSource;
import com.talveren.app.domain.repositories.TeachersRepository;

public final class TeachersRepositoryProvider {
  /**
   * Local source first, remote second, matching provideTeachersRepository. The caller resolves
   * both.
   */
  public static TeachersRepository provideTeachersRepository(RepositoryModule instance,
      TeachersDataSource localDataSource, TeachersRemoteDataSource remoteDataSource) {
    return zc.c_2.e(instance.provideTeachersRepository(localDataSource, remoteDataSource));
  }
}
