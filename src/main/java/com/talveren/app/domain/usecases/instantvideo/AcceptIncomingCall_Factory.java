/*
 * Builds AcceptIncomingCall use cases on demand through the javax.inject Provider interface. The
 * factory holds providers for four dependencies: the instant video call repository, the user
 * repository, the preference repository and an AnalyticsTracker. Each get() resolves all four from
 * left to right and forwards them to newInstance, which runs the AcceptIncomingCall constructor
 * and returns a new object. create wraps the constructor as a static method. newInstance can also
 * be called directly with resolved dependencies.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

/**
 * Keeps one provider for each constructor parameter of AcceptIncomingCall, in the same order as
 * that constructor.
 */
public final class AcceptIncomingCall_Factory implements Provider<AcceptIncomingCall> {
    private final Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    /**
     * The only dependency here that is not a repository; it is resolved last, after the three
     * repositories.
     */
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public AcceptIncomingCall_Factory(
            Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        // No null checks are made; a missing provider is only noticed when get() tries to call it.
        this.instantVideoCallRepositoryProvider = instantVideoCallRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public AcceptIncomingCall get() {
        // Resolution order is call repository, user, preference, analytics. A throw at any step
        // skips the steps after it and constructs nothing.
        return newInstance(instantVideoCallRepositoryProvider.get(), userRepositoryProvider.get(), preferenceRepositoryProvider.get(), analyticsTrackerProvider.get());
    }

    public static AcceptIncomingCall_Factory create(
            Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new AcceptIncomingCall_Factory(instantVideoCallRepositoryProvider, userRepositoryProvider, preferenceRepositoryProvider, analyticsTrackerProvider);
    }

    /**
     * Lets tests or other wiring pass concrete dependencies straight to the AcceptIncomingCall
     * constructor, with no provider lookups.
     */
    public static AcceptIncomingCall newInstance(InstantVideoCallRepository instantVideoCallRepository,
            UserRepository userRepository, PreferenceRepository preferenceRepository,
            AnalyticsTracker analyticsTracker) {
        return new AcceptIncomingCall(instantVideoCallRepository, userRepository, preferenceRepository, analyticsTracker);
    }
}
