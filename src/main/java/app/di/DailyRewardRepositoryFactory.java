package app.di;

import com.talveren.app.data.remote.DailyRewardApi;
import com.talveren.app.domain.repositories.DailyRewardRepository;

import app.data.local.DailyRewardLocalDataSource;

/**
 * Static only; it combines the local store with the DailyRewardApi remote, and the caller resolves
 * both before this call.
 */
public final class DailyRewardRepositoryFactory {
    public static DailyRewardRepository provideDailyRewardRepository(ApplicationModule module,
                                                                     DailyRewardLocalDataSource local,
                                                                     DailyRewardApi remoteDataSource) {
        return zc.c_2.e(module.provideDailyRewardRepository(local, remoteDataSource));
    }
}
