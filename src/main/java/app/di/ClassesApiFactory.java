package app.di;

import com.talveren.app.data.remote.ClassesApi;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

/**
 * Builds ClassesApi from NetworkModule using only the PreferenceRepository and no Retrofit. The
 * repository is fetched from its provider on every get(), and nothing is cached.
 */
public final class ClassesApiFactory implements Provider {
    private final NetworkModule module;

    private final Provider<PreferenceRepository> preferenceProvider;

    public ClassesApiFactory(NetworkModule module,
                             Provider<PreferenceRepository> preferenceProvider) {
        this.module = module;
        this.preferenceProvider = preferenceProvider;
    }

    public static ClassesApiFactory create(NetworkModule module,
                                           Provider<PreferenceRepository> preferenceProvider) {
        return new ClassesApiFactory(module, preferenceProvider);
    }

    /**
     * Static form for a caller that already holds a resolved PreferenceRepository.
     */
    public static ClassesApi provideInstance(NetworkModule module,
                                             PreferenceRepository preference) {
        return zc.c_2.e(module.provideClassesApi(preference));
    }

    @Override
    public ClassesApi get() {
        return provideInstance(module, preferenceProvider.get());
    }
}
