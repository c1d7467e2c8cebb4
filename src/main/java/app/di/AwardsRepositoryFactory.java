/*
 * Produces the AwardsRepository. get() resolves an OfferRemoteDataSource from its provider and
 * passes it, with the held ApplicationModule, to provideInstance, which asks the module for the
 * repository. Each get() call fetches the remote source again and repeats the module call. Whether
 * instances are shared is therefore up to the providers and the module.
 */
package app.di;

import com.talveren.app.data.remote.OfferRemoteDataSource;
import com.talveren.app.domain.repositories.AwardsRepository;

import javax.inject.Provider;

public final class AwardsRepositoryFactory implements Provider {
    private final ApplicationModule module;

    /**
     * Only queried inside get(); create() and the constructor just store it, so nothing is
     * resolved at construction time.
     */
    private final Provider<OfferRemoteDataSource> remoteProvider;

    public AwardsRepositoryFactory(ApplicationModule module,
                                   Provider<OfferRemoteDataSource> remoteProvider) {
        this.module = module;
        this.remoteProvider = remoteProvider;
    }

    public static AwardsRepositoryFactory create(ApplicationModule module,
                                                 Provider<OfferRemoteDataSource> remoteProvider) {
        return new AwardsRepositoryFactory(module, remoteProvider);
    }

    /**
     * Static entry for callers that already hold the remote source; the result passes through
     * Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static AwardsRepository provideInstance(ApplicationModule module,
                                                   OfferRemoteDataSource remote) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAwardsRepository(remote));
    }

    @Override
    public AwardsRepository get() {
        return provideInstance(module, remoteProvider.get());
    }
}
