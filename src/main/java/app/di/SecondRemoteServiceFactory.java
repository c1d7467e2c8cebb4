/*
 * Static helper that calls ApplicationModule.provideCommunityRemote with an Api and a DataMapper
 * to get an ApiRemoteDataSource, rejecting null.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.ApiRemoteDataSource;

import mapper.DataMapper;
import dagger.internal.Preconditions;

public final class SecondRemoteServiceFactory {
    public static ApiRemoteDataSource provideCommunityRemote(ApplicationModule module,
            Api api, DataMapper dataMapper) {
        return Preconditions.checkNotNull(module.provideCommunityRemote(api, dataMapper));
    }
}
