package app.di;

import android.content.Context;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

import provider.Preconditions;

/**
 * Supplies PreferenceRepository from RepositoryModule, built from a Context and an a_2 instance
 * fetched on each get() call.
 */
public final class PreferenceRepositoryFactory implements Provider {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    private final Provider<com.google.firebase.remoteconfig.a_2> remoteConfigProvider;

    public PreferenceRepositoryFactory(RepositoryModule module,
            Provider<Context> contextProvider,
            Provider<com.google.firebase.remoteconfig.a_2> remoteConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    @Override
    public PreferenceRepository get() {
        // The Context is obtained before the a_2 instance, following Java's left-to-right argument
        // evaluation.
        return providePreferenceRepository(module, contextProvider.get(), remoteConfigProvider.get());
    }

    public static PreferenceRepositoryFactory create(RepositoryModule module,
            Provider<Context> contextProvider,
            Provider<com.google.firebase.remoteconfig.a_2> remoteConfigProvider) {
        return new PreferenceRepositoryFactory(module, contextProvider, remoteConfigProvider);
    }

    /**
     * Static form for callers already holding both values; a null repository from the module fails
     * checkNotNull.
     */
    public static PreferenceRepository providePreferenceRepository(RepositoryModule module,
            Context context, com.google.firebase.remoteconfig.a_2 firebaseRemoteConfig) {
        return Preconditions.checkNotNull(module.providePreferenceRepository(context, firebaseRemoteConfig));
    }
}
