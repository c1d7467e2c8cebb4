/*
 * Supplies the Api: get() fetches a Retrofit from its provider on each call and passes it to
 * NetworkModule.provideApi through provideInstance. Nothing is cached here.
 */
package app.di;

import com.talveren.app.data.remote.Api;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiFactory implements Provider {
    private final NetworkModule module;

    private final Provider<Retrofit> retrofitProvider;

    public ApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static ApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new ApiFactory(module, retrofitProvider);
    }

    public static Api provideInstance(NetworkModule module, Retrofit retrofit) {
        // checkNotNullFromProvides throws if provideApi returns null, so a null Api never reaches
        // a caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideApi(retrofit));
    }

    @Override
    public Api get() {
        return provideInstance(module, retrofitProvider.get());
    }
}
