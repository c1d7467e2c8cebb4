/*
 * Requests a class session's recordings and turns the answer into RecordingViewState: loading
 * while waiting, the error layout when no recordings come back, and otherwise a one-shot event
 * that carries the list.
 */
package app.recordings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.classes.GetVideoCallRecordings
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

/** Loads a class session's recordings for the player. */
class RecordingsViewModel @Inject constructor(private val getVideoCallRecordings: GetVideoCallRecordings) : ViewModel() {

    private val state = MutableLiveData(RecordingViewState())
    val stateLiveData: LiveData<RecordingViewState> get() = state

    /**
     * The state updates run only while the caller observes the returned LiveData. Any result other
     * than a non-empty Success, including an error or an empty list, shows the error layout.
     */
    fun loadRecordings(classSessionId: String): LiveData<Unit> {
        state.value = state.value?.copy(showLoadingRecording = true, showRecordingErrorLayout = false)
        return getVideoCallRecordings(classSessionId).map { result ->
            val recordings = (result as? Result.Success)?.data
            state.value = if (recordings.isNullOrEmpty()) {
                state.value?.copy(showLoadingRecording = false, showRecordingErrorLayout = true)
            } else {
                // The error flag stays false, as it was cleared when loading started.
                state.value?.copy(showLoadingRecording = false, recordingsLoadedEvent = Event(recordings))
            }
        }
    }
}
