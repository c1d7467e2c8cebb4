/*
 * Builds InitiateCall use cases on demand as a javax.inject Provider. The factory holds the most
 * dependencies in this group: providers for the instant video call, preference, sessions and user
 * repositories, plus an AnalyticsTracker. Each get() resolves all five in that order and passes
 * them to newInstance, which invokes the InitiateCall constructor and returns a fresh object.
 * create is a static equivalent of the constructor. newInstance can also be called directly by
 * code that already holds the five dependencies.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.SessionsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

/**
 * Keeps one provider per InitiateCall constructor parameter. The sessions repository sits between
 * preference and user, which this group of call use cases does not share with AcceptIncomingCall,
 * EndCall or JoinCall.
 */
public final class InitiateCall_Factory implements Provider<InitiateCall> {
    private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    private final Provider<SessionsRepository> sessionsRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public InitiateCall_Factory(Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        // All five references are stored as given. A null in any slot fails only as a
        // NullPointerException when get() reaches that provider.
        this.videoCallRepositoryProvider = videoCallRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
        this.sessionsRepositoryProvider = sessionsRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public InitiateCall get() {
        // Lookups run left to right: call repository, preference, sessions, user, analytics. If
        // the third provider throws, for example, the user and analytics providers are never asked
        // and no InitiateCall exists.
        return newInstance(videoCallRepositoryProvider.get(), preferenceRepositoryProvider.get(), sessionsRepositoryProvider.get(), userRepositoryProvider.get(), analyticsTrackerProvider.get());
    }

    public static InitiateCall_Factory create(
            Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<SessionsRepository> sessionsRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new InitiateCall_Factory(videoCallRepositoryProvider, preferenceRepositoryProvider, sessionsRepositoryProvider, userRepositoryProvider, analyticsTrackerProvider);
    }

    /**
     * Constructs InitiateCall directly from resolved dependencies. Because every parameter has a
     * distinct type, passing them out of order fails at compile time.
     */
    public static InitiateCall newInstance(InstantVideoCallRepository videoCallRepository,
            PreferenceRepository preferenceRepository, SessionsRepository sessionsRepository,
            UserRepository userRepository, AnalyticsTracker analyticsTracker) {
        return new InitiateCall(videoCallRepository, preferenceRepository, sessionsRepository, userRepository, analyticsTracker);
    }
}
