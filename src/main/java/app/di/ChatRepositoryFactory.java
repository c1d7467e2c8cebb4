/*
 * Offers only a static helper: the caller resolves the ChatDataSource and ChatRemoteDataSource
 * first, then ApplicationModule builds the ChatRepository, and a null result throws.
 */
package app.di;

import com.talveren.app.data.remote.ChatRemoteDataSource;
import com.talveren.app.domain.repositories.ChatRepository;

import app.data.local.ChatDataSource;

public final class ChatRepositoryFactory {
    public static ChatRepository provideChatRepository(ApplicationModule module,
                                                       ChatDataSource local,
                                                       ChatRemoteDataSource remote) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideChatRepository(local, remote));
    }
}
