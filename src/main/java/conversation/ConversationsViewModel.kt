/*
 * Loads the conversation module and keeps the screen state beside it. loadModule turns the spinner
 * on and hands moduleResult to getModule. The module mapping reads each result, clears the spinner
 * once the result is no longer Loading, and shows the no-internet panel when no module came. Back
 * and lesson taps are stored in the state as Event values for the screen to act on.
 */
package conversation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.usecases.GetModule
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import ui.custommodule.Param
import javax.inject.Inject

/** The user's conversation module, as CustomModuleViewModel loads the custom one. */
class ConversationsViewModel @Inject constructor(private val getModule: GetModule) : ViewModel() {

    private val moduleResult = MutableLiveData<Result<Module?>>()
    private val state = MutableLiveData(ConversationsUiState())
    val viewState: LiveData<ConversationsUiState> get() = state

    /** The state follows the result while the screen observes this. */
    val module: LiveData<Module?> = moduleResult.map { result ->
        val module = (result as? Result.Success)?.data
        // Loading keeps the spinner on; Success with a module hides both panels; Success with null
        // data, or any other result, shows no-internet.
        if (result !is Result.Loading) {
            state.value = state.value?.copy(showLoading = false, showNoInternet = module == null)
        }
        module
    }

    fun loadModule() {
        state.value = state.value?.copy(showLoading = true)
        getModule(ModuleType.CONVERSATION, moduleResult)
    }

    fun onBackClicked() {
        state.value = state.value?.copy(navigateScreen = Event(Screen.DASHBOARD))
    }

    fun onLessonSelected(lesson: Lesson, unitId: String) {
        state.value = state.value?.copy(launchLesson = Event(Param(lesson, unitId)))
    }
}
