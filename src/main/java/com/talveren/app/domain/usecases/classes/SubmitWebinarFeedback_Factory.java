/*
 * Produces SubmitWebinarFeedback use cases for anyone asking through the javax.inject Provider
 * interface. The factory keeps providers for the user, sessions and preference repositories. get()
 * pulls one value from each, in that order, and hands them to newInstance, which invokes the
 * SubmitWebinarFeedback constructor. A new instance therefore comes back from every call. create
 * mirrors the constructor as a static entry point.
 */
package com.talveren.app.domain.usecases.classes;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.SessionsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class SubmitWebinarFeedback_Factory implements Provider<SubmitWebinarFeedback> {
    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<SessionsRepository> sessionsRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public SubmitWebinarFeedback_Factory(Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // The provider references are kept unchecked, so passing null only breaks get() with a
        // NullPointerException.
        this.userRepositoryProvider = userRepositoryProvider;
        this.sessionsRepositoryProvider = sessionsRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public SubmitWebinarFeedback get() {
        // Arguments are evaluated left to right, so a failing provider prevents both the later
        // lookups and the construction.
        return newInstance(userRepositoryProvider.get(), sessionsRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static SubmitWebinarFeedback_Factory create(
            Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new SubmitWebinarFeedback_Factory(userRepositoryProvider, sessionsRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Direct construction path for callers that already have the repositories, bypassing any
     * provider.
     */
    public static SubmitWebinarFeedback newInstance(UserRepository userRepository,
            SessionsRepository sessionsRepository, PreferenceRepository preferenceRepository) {
        return new SubmitWebinarFeedback(userRepository, sessionsRepository, preferenceRepository);
    }
}
