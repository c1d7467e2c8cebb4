package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.RhythmChatRemoteDataSource;
import com.talveren.app.domain.repositories.PreferenceRepository;

import mapper.DataMapper;

public final class NetworkRepositoryProvider {
  /**
   * Yields RhythmChatRemoteDataSource. All four dependencies go straight to
   * provideRhythmChatRemote in the same order.
   */
  public static RhythmChatRemoteDataSource provideNetworkRepository(RepositoryModule instance,
      Api api, DataMapper mapper, com.google.firebase.database.b database,
      PreferenceRepository preferenceRepository) {
    return zc.c_2.e(instance.provideRhythmChatRemote(api, mapper, database, preferenceRepository));
  }
}
