/*
 * Builds GetAllWebinars objects on demand as a javax.inject Provider, from providers for the user,
 * sessions and preference repositories. get() resolves each provider in turn and forwards the
 * values to newInstance, which calls the GetAllWebinars constructor. Every call therefore yields a
 * fresh use case. create offers the same wiring as the constructor through a static method.
 */
package com.talveren.app.domain.usecases.classes;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.SessionsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetAllWebinars_Factory implements Provider<GetAllWebinars> {
    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<SessionsRepository> sessionsRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public GetAllWebinars_Factory(Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // No null checks are made here; a null provider shows up later as a NullPointerException
        // inside get().
        this.userRepositoryProvider = userRepositoryProvider;
        this.sessionsRepositoryProvider = sessionsRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public GetAllWebinars get() {
        // Providers are queried in argument order, and an exception from one stops the call before
        // the later ones are asked.
        return newInstance(userRepositoryProvider.get(), sessionsRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static GetAllWebinars_Factory create(Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new GetAllWebinars_Factory(userRepositoryProvider, sessionsRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Lets callers that already hold the three repositories build the use case directly, with no
     * provider lookups.
     */
    public static GetAllWebinars newInstance(UserRepository userRepository,
            SessionsRepository sessionsRepository, PreferenceRepository preferenceRepository) {
        return new GetAllWebinars(userRepository, sessionsRepository, preferenceRepository);
    }
}
