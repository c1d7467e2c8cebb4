/*
 * Builds a RhythmChatRemoteDataSource by passing the Api, DataMapper, Firebase DatabaseReference
 * and PreferenceRepository, in that order, to ApplicationModule.provideRhythmChatRemote, and
 * throws if that returns null.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.RhythmChatRemoteDataSource;
import com.talveren.app.domain.repositories.PreferenceRepository;

import mapper.DataMapper;

public final class NetworkRepositoryProvider {
  public static RhythmChatRemoteDataSource provideNetworkRepository(ApplicationModule instance,
      Api api, DataMapper mapper, com.google.firebase.database.DatabaseReference database,
      PreferenceRepository preferenceRepository) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRhythmChatRemote(api, mapper, database, preferenceRepository));
  }
}
