/*
 * Exposes the custom module and the screen's UI state to a view. loadCustomModule turns loading on
 * and passes moduleResult to GetModule. moduleLiveData maps each Result to a Module or null, and
 * as a side effect clears loading and sets the error flag in viewState. Navigation and lesson
 * starts are stored as Event values inside the same state object.
 */
package ui.custommodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.usecases.GetModule
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

import javax.inject.Inject

import timber.log.Timber

class CustomModuleViewModel @Inject constructor(
    private val getModule: GetModule
) : ViewModel() {

    private val moduleResult = MutableLiveData<Result<Module?>>()
    private val viewState :MutableLiveData<CustomModuleViewState> = MutableLiveData()
    /**
     * The mapping runs only while moduleLiveData has an active observer, so viewState's loading
     * and error flags change only if the view observes this too. It emits null both for an Error
     * and for a Success that carries null data.
     */
    val moduleLiveData =  Transformations.map(moduleResult) {module ->
        var moduleData : Module? = null
        when (module) {
            is Result.Success -> {
                module.data?.let {
                    viewState.value = viewState.value?.copy(showLoading = false, showModuleError = false )
                    moduleData = module.data
                    Timber.d("get data")
                } ?: run {
                    viewState.value = viewState.value?.copy(showLoading = false, showModuleError = true )
                    Timber.d("get null data")
                }

            }
            is Result.Error -> {
                viewState.value = viewState.value?.copy(showLoading = false, showModuleError = true )
                Timber.d("get error data")
            }
            else -> {}
        }
        moduleData

    }


    init {
        // Seeds the default state. Every copy() below works on this value; with a null value the
        // safe calls would leave the state unset.
        viewState.value = CustomModuleViewState()
    }

    fun navigateToDashboard() {
        viewState.value = viewState.value?.copy(navigationEvent = Event(Screen.DASHBOARD))
    }
    fun loadCustomModule() {
        viewState.value = viewState.value?.copy(showLoading = true)
        // The result arrives through moduleResult and reaches the view only via moduleLiveData's
        // mapping above.
        getModule(ModuleType.CUSTOM, moduleResult)
    }
    fun getViewState(): LiveData<CustomModuleViewState> {
        return viewState
    }

    fun startLesson(lesson: Lesson, unitId: String) {
        // The request stays in the state, and later copies carry it along until a new lesson start
        // replaces it.
        viewState.value = viewState.value?.copy(startLessonEvent = Event(Param(lesson,unitId)))

    }

}
