/*
 * Turns a session id into a recordings playlist. fetchWebinarRecording marks the state as
 * fetching; when the use case's LiveData emits, the mapped result updates the view state and is
 * passed on. The mapping runs only while the returned LiveData is observed.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.classes.GetVideoCallRecordings
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

/** Fetches a webinar's recordings and hands them on as one playlist. */
class WebinarRecordingViewModel @Inject constructor(private val getVideoCallRecordings: GetVideoCallRecordings) : ViewModel() {

    private val viewState = MutableLiveData(WebinarRecordingViewState())
    val state: LiveData<WebinarRecordingViewState> get() = viewState

    fun fetchWebinarRecording(sessionId: String): LiveData<List<String>?> {
        viewState.value = viewState.value?.copy(fetchingTranslations = true, error = false)
        return getVideoCallRecordings(sessionId).map { result ->
            val recordings = (result as? Result.Success)?.data
            // An empty or failed result counts as an error. For example, a Success with an empty
            // list sets error = true and creates no playlist event.
            viewState.value = if (recordings.isNullOrEmpty()) {
                viewState.value?.copy(fetchingTranslations = false, error = true)
            } else {
                viewState.value?.copy(fetchingTranslations = false, playlistPlayEvent = Event(recordings))
            }
            recordings
        }
    }
}
