/*
 * Exposes ApplicationModule.provideWebRTCRepository as a Dagger Provider: get() resolves the
 * WebRTCApi on every call and forwards it to the static provideWebRTCRepository, which calls the
 * module.
 */
package app.di;

import com.talveren.app.data.remote.webrtc.WebRTCApi;
import com.talveren.app.domain.repositories.WebRTCRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class WebRTCRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<WebRTCApi> webRtcApiProvider;

    public WebRTCRepositoryFactory(ApplicationModule module,
            Provider<WebRTCApi> webRtcApiProvider) {
        this.module = module;
        this.webRtcApiProvider = webRtcApiProvider;
    }

    @Override
    public WebRTCRepository get() {
        return provideWebRTCRepository(module, webRtcApiProvider.get());
    }

    /**
     * Static equivalent of the constructor; the API provider is stored, not resolved.
     */
    public static WebRTCRepositoryFactory create(ApplicationModule module,
            Provider<WebRTCApi> webRtcApiProvider) {
        return new WebRTCRepositoryFactory(module, webRtcApiProvider);
    }

    public static WebRTCRepository provideWebRTCRepository(ApplicationModule module,
            WebRTCApi webRtcApi) {
        // Throws NullPointerException if the module yields null, so dependents never receive a
        // missing repository.
        return Preconditions.checkNotNull(module.provideWebRTCRepository(webRtcApi));
    }
}
