/*
 * Supplies GetTokenForSession objects through javax.inject Provider, using providers for a
 * WebRTCRepository and the preference repository. Each get() resolves the WebRTC provider first
 * and the preference provider second, then calls newInstance, which constructs a new
 * GetTokenForSession. create is a static shortcut for the constructor.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.WebRTCRepository;

import javax.inject.Provider;

public final class GetTokenForSession_Factory implements Provider<GetTokenForSession> {
    private final Provider<WebRTCRepository> webRTCRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public GetTokenForSession_Factory(Provider<WebRTCRepository> webRTCRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // Both providers are stored unchecked; a null provider only fails once get() runs.
        this.webRTCRepositoryProvider = webRTCRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public GetTokenForSession get() {
        // If the WebRTC provider throws, the preference provider is never consulted and nothing is
        // built.
        return newInstance(webRTCRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static GetTokenForSession_Factory create(
            Provider<WebRTCRepository> webRTCRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new GetTokenForSession_Factory(webRTCRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Direct construction from resolved repositories, in the order WebRTC then preference.
     */
    public static GetTokenForSession newInstance(WebRTCRepository webRTCRepository,
            PreferenceRepository preferenceRepository) {
        return new GetTokenForSession(webRTCRepository, preferenceRepository);
    }
}
