/*
 * Bridges ApplicationModule.provideInstantVideoCallRepository into a Dagger Provider. get() pulls
 * the video API and a DataMapper from the stored providers and delegates to the static provide
 * method, which calls the module and refuses a null return. The static method also serves callers
 * that already hold both dependencies.
 */
package app.di;

import com.talveren.app.data.remote.InstantVideoApi;
import com.talveren.app.domain.repositories.InstantVideoCallRepository;

import javax.inject.Provider;

import mapper.DataMapper;
import dagger.internal.Preconditions;

/**
 * Supplies InstantVideoCallRepository from ApplicationModule; each get() asks both providers
 * afresh.
 */
public final class InstantVideoCallRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<InstantVideoApi> instantVideoApiProvider;

    /**
     * Provider of the DataMapper passed as the module method's second argument.
     */
    private final Provider<DataMapper> callServiceProvider;

    public InstantVideoCallRepositoryFactory(ApplicationModule module,
            Provider<InstantVideoApi> instantVideoApiProvider,
            Provider<DataMapper> callServiceProvider) {
        this.module = module;
        this.instantVideoApiProvider = instantVideoApiProvider;
        this.callServiceProvider = callServiceProvider;
    }

    @Override
    public InstantVideoCallRepository get() {
        // The API is requested before the mapper, and each call to get() resolves both again
        // rather than reusing earlier results.
        return provideInstantVideoCallRepository(module, instantVideoApiProvider.get(), callServiceProvider.get());
    }

    public static InstantVideoCallRepositoryFactory create(ApplicationModule module,
            Provider<InstantVideoApi> instantVideoApiProvider,
            Provider<DataMapper> callServiceProvider) {
        return new InstantVideoCallRepositoryFactory(module, instantVideoApiProvider, callServiceProvider);
    }

    public static InstantVideoCallRepository provideInstantVideoCallRepository(
            ApplicationModule module, InstantVideoApi instantVideoApi,
            DataMapper callService) {
        // NullPointerException is thrown if the module returns null, so dependents never see a
        // missing repository.
        return Preconditions.checkNotNull(module.provideInstantVideoCallRepository(instantVideoApi, callService));
    }
}
