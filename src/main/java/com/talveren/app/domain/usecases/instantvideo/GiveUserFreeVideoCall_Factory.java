/*
 * Acts as a javax.inject Provider for GiveUserFreeVideoCall, built on providers for the preference
 * and user repositories. get() resolves the preference provider first and the user provider
 * second, then passes both to newInstance, which runs the GiveUserFreeVideoCall constructor and
 * returns a new instance. create mirrors the constructor.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GiveUserFreeVideoCall_Factory implements Provider<GiveUserFreeVideoCall> {
    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    public GiveUserFreeVideoCall_Factory(
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider) {
        // No null checks are made; a null provider is detected only when get() dereferences it.
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    @Override
    public GiveUserFreeVideoCall get() {
        // An exception from the preference provider escapes before the user repository is
        // requested.
        return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get());
    }

    public static GiveUserFreeVideoCall_Factory create(
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider) {
        return new GiveUserFreeVideoCall_Factory(preferenceRepositoryProvider, userRepositoryProvider);
    }

    /**
     * Builds the use case without providers; the preference repository comes first, matching the
     * constructor.
     */
    public static GiveUserFreeVideoCall newInstance(PreferenceRepository preferenceRepository,
            UserRepository userRepository) {
        return new GiveUserFreeVideoCall(preferenceRepository, userRepository);
    }
}
