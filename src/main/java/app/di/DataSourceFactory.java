/*
 * Wraps ApplicationModule.provideUserLocal as a Provider: get() and the static provideDataSource
 * both call the module on every use, and nothing is cached here.
 */
package app.di;

import app.data.local.UserDataSource;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies the UserDataSource built by ApplicationModule.provideUserLocal.
 */
public final class DataSourceFactory implements Provider {
    public DataSourceFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public UserDataSource get() {
        return provideDataSource(module);
    }

    public static DataSourceFactory create(ApplicationModule module) {
        return new DataSourceFactory(module);
    }

    public static UserDataSource provideDataSource(ApplicationModule module) {
        // A null from provideUserLocal raises NullPointerException instead of being handed to
        // dependents.
        return Preconditions.checkNotNull(module.provideUserLocal());
    }

    private final ApplicationModule module;
}
