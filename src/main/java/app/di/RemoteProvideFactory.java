package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.DailyRewardRemoteDataSource;

import mapper.DataMapper;

/**
 * Static only, so the caller resolves the Api and DataMapper itself before asking for a
 * DailyRewardRemoteDataSource.
 */
public final class RemoteProvideFactory {
    public static DailyRewardRemoteDataSource provideRemote(ApplicationModule module, Api remote,
                                               DataMapper mapper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDailyRewardRemote(remote, mapper));
    }
}
