package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.DailyRewardApi;

import mapper.DataMapper;

/**
 * Static only, so the caller resolves the Api and DataMapper itself before asking for a
 * DailyRewardApi.
 */
public final class RemoteProvideFactory {
    public static DailyRewardApi provideRemote(ApplicationModule module, Api remote,
                                               DataMapper mapper) {
        return zc.c_2.e(module.provideDailyRewardRemote(remote, mapper));
    }
}
