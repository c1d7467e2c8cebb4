/*
 * Turns ApplicationModule.providePreferenceRepository into a Dagger Provider. The module and the
 * providers for an Android Context and a FirebaseRemoteConfig are captured at construction; get()
 * resolves both and routes them through the static providePreferenceRepository, which calls the
 * module. Other factories, such as the course and user repository factories, take a
 * PreferenceRepository provider as input.
 */
package app.di;

import android.content.Context;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies PreferenceRepository from ApplicationModule, built from a Context and a FirebaseRemoteConfig instance
 * fetched on each get() call.
 */
public final class PreferenceRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider;

    /**
     * Stores the references without resolving them, so no Context or remote config is requested
     * until get() runs.
     */
    public PreferenceRepositoryFactory(ApplicationModule module,
            Provider<Context> contextProvider,
            Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    @Override
    public PreferenceRepository get() {
        // The Context is obtained before the FirebaseRemoteConfig instance, following Java's left-to-right argument
        // evaluation.
        return providePreferenceRepository(module, contextProvider.get(), remoteConfigProvider.get());
    }

    /**
     * Static equivalent of the constructor, used when the graph wires its providers.
     */
    public static PreferenceRepositoryFactory create(ApplicationModule module,
            Provider<Context> contextProvider,
            Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider) {
        return new PreferenceRepositoryFactory(module, contextProvider, remoteConfigProvider);
    }

    public static PreferenceRepository providePreferenceRepository(ApplicationModule module,
            Context context, com.google.firebase.remoteconfig.FirebaseRemoteConfig firebaseRemoteConfig) {
        // Throws NullPointerException when the module returns null, so a null repository never
        // reaches dependents.
        return Preconditions.checkNotNull(module.providePreferenceRepository(context, firebaseRemoteConfig));
    }
}
