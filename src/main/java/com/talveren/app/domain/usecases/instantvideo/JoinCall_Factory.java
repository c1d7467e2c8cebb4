/*
 * Supplies JoinCall objects through the javax.inject Provider interface. The factory keeps
 * providers for the instant video call repository, the preference repository, the user repository
 * and an AnalyticsTracker. Every get() resolves them in that order and forwards the results to
 * newInstance, which calls the JoinCall constructor, so each request receives a new JoinCall.
 * create is the static counterpart of the constructor.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

/**
 * Its field order matches the JoinCall constructor: call repository, preference, user, analytics.
 * EndCall shares this order.
 */
public final class JoinCall_Factory implements Provider<JoinCall> {
    private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public JoinCall_Factory(Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        // The providers are not validated; a null one fails only once get() calls it.
        this.videoCallRepositoryProvider = videoCallRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public JoinCall get() {
        // Arguments are resolved left to right, so a failing call-repository provider stops the
        // remaining three lookups and the construction.
        return newInstance(videoCallRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), analyticsTrackerProvider.get());
    }

    public static JoinCall_Factory create(
            Provider<InstantVideoCallRepository> videoCallRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new JoinCall_Factory(videoCallRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider, analyticsTrackerProvider);
    }

    /**
     * Lets callers that already hold the four dependencies build JoinCall directly, with no
     * provider involved.
     */
    public static JoinCall newInstance(InstantVideoCallRepository videoCallRepository,
            PreferenceRepository preferenceRepository, UserRepository userRepository,
            AnalyticsTracker analyticsTracker) {
        return new JoinCall(videoCallRepository, preferenceRepository, userRepository, analyticsTracker);
    }
}
