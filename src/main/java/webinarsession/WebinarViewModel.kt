/*
 * Keeps the webinar room's UI flags in one WebinarUiState. fetchToken requests the channel's media
 * token, setMainContainerVisible toggles the stage and overlay together, and updateConnectionState
 * derives speaking, chat and banner from the connection. Each change copies the current state, so
 * fields that are not touched keep their values.
 */
package webinarsession

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.instantvideo.GetTokenForSession
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.webinar.WebinarSession
import com.talveren.webrtc.SessionListener
import javax.inject.Inject

/** The webinar room's state: the media token for its channel and what the connection allows. */
class WebinarViewModel @Inject constructor(private val getTokenForSession: GetTokenForSession) : ViewModel() {

    var session: WebinarSession? = null

    private val state = MutableLiveData(WebinarUiState())
    val uiState: LiveData<WebinarUiState> get() = state

    /** The token for [channelName], or null (and an error shown) when it cannot be had. */
    fun fetchToken(channelName: String): LiveData<String?> =
        getTokenForSession(GetTokenForSession.Param(channelName)).map {
            val token = (it as? Result.Success)?.data
            // A failed result and a Success with null data both raise the error event and pass
            // null on.
            if (token == null) state.value = state.value?.copy(errorEvent = Event(Unit))
            token
        }

    fun setMainContainerVisible(visible: Boolean) {
        state.value = state.value?.copy(groupVisible = visible, overlayVisible = visible)
    }

    fun updateConnectionState(connectionState: SessionListener.ConnectionState) {
        val connected = connectionState == SessionListener.ConnectionState.CONNECTED
        // Only DISCONNECTED raises a new error. Any other state that is not CONNECTED just
        // disables communication and hides the banner, keeping the previous error event.
        state.value = state.value?.copy(
            communicationEnabled = connected,
            bannerVisible = connected,
            errorEvent = if (connectionState == SessionListener.ConnectionState.DISCONNECTED) Event(Unit) else state.value?.errorEvent,
        )
    }
}
