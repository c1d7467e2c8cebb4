/*
 * Builds the interceptor list for OkHttp. get() resolves a PreferenceRepository from its provider
 * and passes it to NetworkModule.provideInterceptors through provideInstance, which throws if the
 * module returns null. The binding is typed as ArrayList<Interceptor>, so a request for
 * List<Interceptor> is a different key and is not met by this factory.
 */
package app.di;

import com.talveren.app.domain.repositories.PreferenceRepository;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class InterceptorsFactory implements Provider {
    private final NetworkModule module;

    private final Provider<PreferenceRepository> preferenceProvider;

    public InterceptorsFactory(NetworkModule module,
                               Provider<PreferenceRepository> preferenceProvider) {
        this.module = module;
        this.preferenceProvider = preferenceProvider;
    }

    public static InterceptorsFactory create(NetworkModule module,
                                             Provider<PreferenceRepository> preferenceProvider) {
        return new InterceptorsFactory(module, preferenceProvider);
    }

    public static ArrayList<Interceptor> provideInstance(NetworkModule module,
                                                         PreferenceRepository preference) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideInterceptors(preference));
    }

    @Override
    public ArrayList<Interceptor> get() {
        // The preference repository is fetched again on every call, so the module sees whatever
        // instance the provider currently gives.
        return provideInstance(module, preferenceProvider.get());
    }
}
