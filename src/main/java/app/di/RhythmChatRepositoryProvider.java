/*
 * Wraps a RhythmChatRemoteDataSource into a RhythmChatRepository through
 * ApplicationModule.provideRhythmChatRepository; a null from the module raises an exception
 * instead of being returned.
 */
package app.di;

import com.talveren.app.data.remote.RhythmChatRemoteDataSource;
import com.talveren.app.domain.repositories.RhythmChatRepository;

public final class RhythmChatRepositoryProvider {
  public static RhythmChatRepository provideRhythmChatRepository(ApplicationModule instance,
      RhythmChatRemoteDataSource remoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRhythmChatRepository(remoteDataSource));
  }
}
