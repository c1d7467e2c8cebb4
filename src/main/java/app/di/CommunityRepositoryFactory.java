package app.di;

import com.talveren.app.data.remote.ApiRemoteDataSource;
import com.talveren.app.domain.repositories.CommunityRepository;

import app.data.local.CommunityLocalDataSource;
import app.data.session.SessionStore;

/**
 * Static only; the repository needs the local source, the remote source and the SessionStore, all
 * resolved by the caller beforehand.
 */
public final class CommunityRepositoryFactory {
    public static CommunityRepository provideCommunityRepository(ApplicationModule module,
                                                                 CommunityLocalDataSource local,
                                                                 ApiRemoteDataSource remote,
                                                                 SessionStore sessionStore) {
        return zc.c_2.e(module.provideCommunityRepository(local, remote, sessionStore));
    }
}
