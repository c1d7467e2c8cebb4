/*
 * Holds the session given to setWebinarSession and sends feedback for it. submit hides the form
 * while sending, then either navigates to the dashboard or shows the form again with a one-shot
 * error. skip and back navigate without sending.
 */
package webinarfeedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.navigation.NavigationParam
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.classes.SubmitWebinarFeedback
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.model.webinar.WebinarSession
import javax.inject.Inject

/** Sends the learner's webinar feedback; sent, skipped or left, the learner goes back to the dashboard. */
class FeedbackViewModel @Inject constructor(private val submitWebinarFeedback: SubmitWebinarFeedback) : ViewModel() {

    private var webinarSession: WebinarSession? = null

    private val viewState = MutableLiveData(FeedbackViewState())
    val state: LiveData<FeedbackViewState> get() = viewState

    fun setWebinarSession(session: WebinarSession?) {
        webinarSession = session
    }

    fun submit(liked: Boolean, tags: List<String>?, comment: String?): LiveData<Unit> {
        viewState.value = viewState.value?.copy(isLoading = true, isFormVisible = false)
        val session = webinarSession
        // With no session set, both ids fall back to 0 and the request is still sent.
        val param = SubmitWebinarFeedback.Param(session?.id ?: 0, session?.classId ?: 0, liked, tags, comment)
        return submitWebinarFeedback(param).map { result ->
            viewState.value = if ((result as? Result.Success)?.data == true) {
                viewState.value?.copy(isLoading = false, navigateEvent = Event(NavigationParam(Screen.DASHBOARD)))
            } else {
                viewState.value?.copy(isLoading = false, isFormVisible = true, errorEvent = Event(Unit))
            }
        }
    }

    fun skip() {
        viewState.value = viewState.value?.copy(navigateEvent = Event(NavigationParam(Screen.DASHBOARD)))
    }

    /**
     * Going back is handled like skipping, so no feedback is sent.
     */
    fun onBackPressed() = skip()
}
