package app.di;

import com.talveren.app.data.remote.ClassesApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds ClassesApi from NetworkModule with the gateway Retrofit. The Retrofit is fetched from its
 * provider on every get(), and nothing is cached.
 */
public final class ClassesApiFactory implements Provider {
    private final NetworkModule module;

    private final Provider<Retrofit> retrofitProvider;

    public ClassesApiFactory(NetworkModule module,
                             Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static ClassesApiFactory create(NetworkModule module,
                                           Provider<Retrofit> retrofitProvider) {
        return new ClassesApiFactory(module, retrofitProvider);
    }

    /**
     * Static form for a caller that already holds a resolved Retrofit.
     */
    public static ClassesApi provideInstance(NetworkModule module,
                                             Retrofit retrofit) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideClassesApi(retrofit));
    }

    @Override
    public ClassesApi get() {
        return provideInstance(module, retrofitProvider.get());
    }
}
