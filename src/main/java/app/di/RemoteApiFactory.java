/*
 * Produces an OfferRemoteDataSource. get() resolves an Api and a DataMapper from the stored
 * providers, and provideInstance passes them to ApplicationModule.provideAwardsRemote, rejecting a
 * null result. Both providers are consulted again on every get().
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.OfferRemoteDataSource;

import mapper.DataMapper;

import javax.inject.Provider;

public final class RemoteApiFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<Api> apiProvider;

    /**
     * Supplies the DataMapper passed as the mapper argument to provideAwardsRemote.
     */
    private final Provider<DataMapper> sessionProvider;

    public RemoteApiFactory(ApplicationModule module, Provider<Api> apiProvider,
                            Provider<DataMapper> sessionProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
    }

    public static RemoteApiFactory create(ApplicationModule module, Provider<Api> apiProvider,
                                          Provider<DataMapper> sessionProvider) {
        return new RemoteApiFactory(module, apiProvider, sessionProvider);
    }

    public static OfferRemoteDataSource provideInstance(ApplicationModule module, Api api,
                                                        DataMapper mapper) {
        // The module method called is provideAwardsRemote, and its result is returned typed as
        // OfferRemoteDataSource.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAwardsRemote(api, mapper));
    }

    @Override
    public OfferRemoteDataSource get() {
        return provideInstance(module, apiProvider.get(), sessionProvider.get());
    }
}
