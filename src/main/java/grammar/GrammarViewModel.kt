/*
 * Loads the grammar module and keeps the screen state beside it. loadData turns the spinner on and
 * hands moduleResult to getModule. The module mapping turns the spinner off once a non-loading
 * result arrives, and shows the error panel when no module came. Lesson and unit-test requests are
 * stored in the state as Event values for the screen to pick up.
 */
package grammar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.events.StartLessonEvent
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.usecases.GetModule
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

/** The user's grammar module, as CustomModuleViewModel loads the custom one. */
class GrammarViewModel @Inject constructor(private val getModule: GetModule) : ViewModel() {

    private val moduleResult = MutableLiveData<Result<Module?>>()
    private val mutableViewState = MutableLiveData(GrammarViewState())
    val viewState: LiveData<GrammarViewState> get() = mutableViewState

    /** The state follows the result while the screen observes this. */
    val module: LiveData<Module?> = moduleResult.map { result ->
        val module = (result as? Result.Success)?.data
        // Loading keeps the spinner on; Success with a module hides both; Success with null data,
        // or any other result, shows the error.
        if (result !is Result.Loading) {
            mutableViewState.value = mutableViewState.value?.copy(showLoading = false, showError = module == null)
        }
        module
    }

    fun loadData() {
        // Only the spinner is set here; the error flag from an earlier load stays until the next
        // non-loading result.
        mutableViewState.value = mutableViewState.value?.copy(showLoading = true)
        getModule(ModuleType.GRAMMAR, moduleResult)
    }

    fun startLesson(unitId: String, lessonId: String) {
        // Each request wraps a new Event, so the state changes even when the same lesson is asked
        // for twice.
        mutableViewState.value = mutableViewState.value?.copy(lessonEvent = Event(StartLessonEvent(unitId, lessonId)))
    }

    fun startUnitTest(unitId: String) {
        mutableViewState.value = mutableViewState.value?.copy(unitTestEvent = Event(unitId))
    }
}
