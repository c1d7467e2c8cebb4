/*
 * Produces EndCall use cases through the javax.inject Provider interface. The factory stores
 * providers for the instant video call repository, the preference repository, the user repository
 * and an AnalyticsTracker. Each get() resolves the four in that order and passes them to
 * newInstance, which calls the EndCall constructor, so each request gets a new EndCall. create
 * exposes the constructor as a static method.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

/**
 * Its fields follow the EndCall constructor order, which puts preference before user, unlike
 * AcceptIncomingCall.
 */
public final class EndCall_Factory implements Provider<EndCall> {
    private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public EndCall_Factory(Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        // None of the four providers is null-checked; a null surfaces as a NullPointerException
        // when get() runs.
        this.videoCallRepositoryProvider = videoCallRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public EndCall get() {
        // Evaluation order is call repository, preference, user, analytics. If an earlier provider
        // throws, the later ones are not asked and no EndCall is created.
        return newInstance(videoCallRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), analyticsTrackerProvider.get());
    }

    public static EndCall_Factory create(
            Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new EndCall_Factory(videoCallRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider, analyticsTrackerProvider);
    }

    /**
     * For callers holding resolved dependencies: constructs EndCall directly with no provider
     * lookups, in the same parameter order as the constructor.
     */
    public static EndCall newInstance(InstantVideoCallRepository videoCallRepository,
            PreferenceRepository preferenceRepository, UserRepository userRepository,
            AnalyticsTracker analyticsTracker) {
        return new EndCall(videoCallRepository, preferenceRepository, userRepository, analyticsTracker);
    }
}
