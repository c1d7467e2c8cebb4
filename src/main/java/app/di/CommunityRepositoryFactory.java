package app.di;

import com.talveren.app.data.remote.ApiRemoteDataSource;
import com.talveren.app.domain.repositories.CommunityRepository;

import app.data.local.CommunityDataSource;
import youtube.YouTubeExtractor;

/**
 * Static only; the repository needs the local source, the remote source and the YouTubeExtractor, all
 * resolved by the caller beforehand.
 */
public final class CommunityRepositoryFactory {
    public static CommunityRepository provideCommunityRepository(ApplicationModule module,
                                                                 CommunityDataSource local,
                                                                 ApiRemoteDataSource remote,
                                                                 YouTubeExtractor youTubeExtractor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideCommunityRepository(local, remote, youTubeExtractor));
    }
}
