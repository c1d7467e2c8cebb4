package app.di;

import com.talveren.app.data.remote.DailyRewardRemoteDataSource;
import com.talveren.app.domain.repositories.DailyRewardRepository;

import app.data.local.DailyRewardDataSource;

/**
 * Static only; it combines the local store with the DailyRewardRemoteDataSource remote, and the caller resolves
 * both before this call.
 */
public final class DailyRewardRepositoryFactory {
    public static DailyRewardRepository provideDailyRewardRepository(ApplicationModule module,
                                                                     DailyRewardDataSource local,
                                                                     DailyRewardRemoteDataSource remoteDataSource) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDailyRewardRepository(local, remoteDataSource));
    }
}
