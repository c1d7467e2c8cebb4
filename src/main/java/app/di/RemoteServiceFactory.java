/*
 * Static helper that has ApplicationModule.provideChatRemote build a ChatRemoteDataSource from an
 * Api and a DataMapper, rejecting a null result.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.ChatRemoteDataSource;

import mapper.DataMapper;
import dagger.internal.Preconditions;

public final class RemoteServiceFactory {
    public static ChatRemoteDataSource provideChatRemote(ApplicationModule module,
            Api api, DataMapper dataMapper) {
        return Preconditions.checkNotNull(module.provideChatRemote(api, dataMapper));
    }
}
