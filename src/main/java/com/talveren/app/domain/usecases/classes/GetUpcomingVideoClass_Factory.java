/*
 * Acts as a javax.inject Provider for GetUpcomingVideoClass, holding one provider for each of its
 * three constructor dependencies: user, sessions and preference repositories. On every get() the
 * stored providers are resolved left to right and their values go to newInstance, which calls the
 * constructor. As a result, each request returns a separate GetUpcomingVideoClass. The static
 * create method only forwards to the constructor.
 */
package com.talveren.app.domain.usecases.classes;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.SessionsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetUpcomingVideoClass_Factory implements Provider<GetUpcomingVideoClass> {
    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<SessionsRepository> sessionsRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public GetUpcomingVideoClass_Factory(Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // Stored as given; a null provider is not detected until get() dereferences it.
        this.userRepositoryProvider = userRepositoryProvider;
        this.sessionsRepositoryProvider = sessionsRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public GetUpcomingVideoClass get() {
        // If resolving any repository throws, the exception escapes get(), and providers to its
        // right are never called.
        return newInstance(userRepositoryProvider.get(), sessionsRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static GetUpcomingVideoClass_Factory create(
            Provider<UserRepository> userRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new GetUpcomingVideoClass_Factory(userRepositoryProvider, sessionsRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Constructs the use case directly from resolved repositories; the argument order must match
     * the GetUpcomingVideoClass constructor.
     */
    public static GetUpcomingVideoClass newInstance(UserRepository userRepository,
            SessionsRepository sessionsRepository, PreferenceRepository preferenceRepository) {
        return new GetUpcomingVideoClass(userRepository, sessionsRepository, preferenceRepository);
    }
}
