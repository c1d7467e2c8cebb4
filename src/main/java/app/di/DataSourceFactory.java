package app.di;

import app.datasource.UserDataSource;

import javax.inject.Provider;

import provider.Preconditions;

/**
 * Supplies the UserDataSource built by RepositoryModule.provideUserLocal.
 */
public final class DataSourceFactory implements Provider {
    public DataSourceFactory(RepositoryModule module) {
        this.module = module;
    }

    @Override
    public UserDataSource get() {
        return provideDataSource(module);
    }

    public static DataSourceFactory create(RepositoryModule module) {
        return new DataSourceFactory(module);
    }

    /**
     * Static path for callers already holding a module; a null from provideUserLocal fails
     * checkNotNull here.
     */
    public static UserDataSource provideDataSource(RepositoryModule module) {
        return Preconditions.checkNotNull(module.provideUserLocal());
    }

    private final RepositoryModule module;
}
