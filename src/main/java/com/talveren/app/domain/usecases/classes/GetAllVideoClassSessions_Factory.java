/*
 * Supplies GetAllVideoClassSessions objects through the javax.inject Provider interface, drawing
 * on three stored providers for the user, sessions and preference repositories. Each get() call
 * asks every stored provider for a value, left to right, then passes the three results to
 * newInstance. newInstance runs the GetAllVideoClassSessions constructor, so each get() returns a
 * new object. create is a static shortcut for the constructor.
 */
package com.talveren.app.domain.usecases.classes;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.SessionsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetAllVideoClassSessions_Factory implements Provider<GetAllVideoClassSessions> {
    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<SessionsRepository> sessionsRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public GetAllVideoClassSessions_Factory(Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // The providers are stored without null checks, so a null provider only fails with a
        // NullPointerException once get() runs.
        this.userRepositoryProvider = userRepositoryProvider;
        this.sessionsRepositoryProvider = sessionsRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public GetAllVideoClassSessions get() {
        // Java evaluates arguments left to right, so if the user provider throws, the sessions and
        // preference providers are never asked and nothing is built.
        return newInstance(userRepositoryProvider.get(), sessionsRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static GetAllVideoClassSessions_Factory create(
            Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new GetAllVideoClassSessions_Factory(userRepositoryProvider, sessionsRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Builds the use case from repositories that are already resolved, skipping the stored
     * providers; the parameters follow the constructor's order of user, sessions, preference.
     */
    public static GetAllVideoClassSessions newInstance(UserRepository userRepository,
            SessionsRepository sessionsRepository, PreferenceRepository preferenceRepository) {
        return new GetAllVideoClassSessions(userRepository, sessionsRepository, preferenceRepository);
    }
}
