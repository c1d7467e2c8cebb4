/*
 * Supplies CancelCall objects through javax.inject Provider from two providers. The first provider
 * yields a PreferenceRepository and the second an InstantVideoCallRepository. get() resolves them
 * in that order and passes them to newInstance, which constructs a new CancelCall each time.
 * create is a static mirror of the constructor.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class CancelCall_Factory implements Provider<CancelCall> {
    /**
     * Despite its name, this field supplies a PreferenceRepository, which is passed first to
     * CancelCall.
     */
    private final Provider<PreferenceRepository> preferencesFactoryProvider;

    private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

    public CancelCall_Factory(Provider<PreferenceRepository> preferencesFactoryProvider,
            Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
        // Stored unchecked; a null provider surfaces as a NullPointerException in get().
        this.preferencesFactoryProvider = preferencesFactoryProvider;
        this.videoCallRepositoryProvider = videoCallRepositoryProvider;
    }

    @Override
    public CancelCall get() {
        // The preference provider is asked before the call repository provider, and a throw from
        // it stops the call.
        return newInstance(preferencesFactoryProvider.get(), videoCallRepositoryProvider.get());
    }

    public static CancelCall_Factory create(
            Provider<PreferenceRepository> preferencesFactoryProvider,
            Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
        return new CancelCall_Factory(preferencesFactoryProvider, videoCallRepositoryProvider);
    }

    /**
     * Direct construction path; the preference repository comes first, matching the CancelCall
     * constructor.
     */
    public static CancelCall newInstance(PreferenceRepository preferencesFactory,
            InstantVideoCallRepository videoCallRepository) {
        return new CancelCall(preferencesFactory, videoCallRepository);
    }
}
