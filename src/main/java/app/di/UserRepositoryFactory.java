/*
 * Adapts ApplicationModule.provideUserRepository to Dagger's Provider interface. The module and
 * the providers for the local user data source, the remote user data source and the preference
 * repository are stored at construction; get() resolves them in that order and passes them to the
 * static provideUserRepository, which calls the module. The preference dependency can itself come
 * from a PreferenceRepositoryFactory, so resolving a user repository may also resolve a Context
 * and a remote config.
 */
package app.di;

import app.data.local.UserDataSource;

import com.talveren.app.data.remote.UserRemoteDataSourceImpl;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies UserRepository from ApplicationModule, pulling its three dependencies from their
 * providers on every get() call.
 */
public final class UserRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<UserDataSource> dataSourceProvider;

    private final Provider<UserRemoteDataSourceImpl> userApiProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    /**
     * Only stores the references; nothing is resolved until get() is called.
     */
    public UserRepositoryFactory(ApplicationModule module,
            Provider<UserDataSource> dataSourceProvider,
            Provider<UserRemoteDataSourceImpl> userApiProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.userApiProvider = userApiProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public UserRepository get() {
        // Each call to get() asks all three providers again, so scoping decides whether the
        // dependencies are shared between calls.
        return provideUserRepository(module, dataSourceProvider.get(), userApiProvider.get(), preferenceRepositoryProvider.get());
    }

    public static UserRepositoryFactory create(ApplicationModule module,
            Provider<UserDataSource> dataSourceProvider,
            Provider<UserRemoteDataSourceImpl> userApiProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new UserRepositoryFactory(module, dataSourceProvider, userApiProvider, preferenceRepositoryProvider);
    }

    public static UserRepository provideUserRepository(ApplicationModule module,
            UserDataSource userLocal, UserRemoteDataSourceImpl userRemote,
            PreferenceRepository preferenceRepo) {
        // NullPointerException is thrown when the module returns null, so dependents always get a
        // repository.
        return Preconditions.checkNotNull(module.provideUserRepository(userLocal, userRemote, preferenceRepo));
    }
}
