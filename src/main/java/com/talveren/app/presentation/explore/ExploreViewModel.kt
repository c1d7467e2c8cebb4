/*
 * Loads the user's modules and whether practice is available, and exposes them together with a
 * combined view state for the explore screen. Two use cases are handed private LiveData holders
 * for their Result values. Mapped streams turn those results into a module list and a Boolean, and
 * the module mapping also clears the loading flag and sets or clears the error flag. User actions
 * are stored as Event values inside the state.
 */
package com.talveren.app.presentation.explore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.usecases.GetModulesForUser
import com.talveren.app.domain.usecases.IsPracticeAvailable
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import javax.inject.Inject

class ExploreViewModel @Inject constructor(
        private val getModulesForUser: GetModulesForUser,
        private val isPracticeAvailable: IsPracticeAvailable
) : ViewModel() {

    private val modulesResult = MutableLiveData<Result<List<Module>?>>()
    private val practiceResult = MutableLiveData<Result<Boolean>>()
    private val mutableState = MutableLiveData<ExploreViewState>()

    val state: LiveData<ExploreViewState> get() = mutableState

    /**
     * androidx map runs its function only while modulesLiveData has an active observer, so the
     * flags change only while the screen observes this stream. An Error maps to null, which the
     * fragment ignores, leaving the old list shown.
     */
    val modulesLiveData= modulesResult.map {
        when (it) {
            is Result.Success -> {
                mutableState.value = mutableState.value?.copy(showLoading = false, showError = false)
                it.data
            }
            is Result.Error -> {
                mutableState.value = mutableState.value?.copy(showLoading = false, showError = true)
                null
            }
            else -> null
        }
    }

    /**
     * Any result that is not a Success counts as practice unavailable.
     */
    val practiceAvailableLiveData = practiceResult.map {
        when (it) {
            is Result.Success -> it.data
            is Result.Error -> false
            else -> false
        }
    }

    init {
        // The state starts non-null here, so every later ?.copy has a value to copy.
        mutableState.value = ExploreViewState(showLoading = true)
        getModulesForUser.invoke(Unit, modulesResult)
        isPracticeAvailable.invoke(Unit, practiceResult)
    }

    fun refresh() {
        // copy keeps any earlier open-module or navigate events; only the two flags change before
        // both use cases run again.
        mutableState.value = mutableState.value?.copy(showLoading = true, showError = false)
        getModulesForUser.invoke(Unit, modulesResult)
        isPracticeAvailable.invoke(Unit, practiceResult)

    }

    fun startPractice() {
        mutableState.value = mutableState.value?.copy(navigateEvent = Event(Screen.PRACTICE))
    }

    fun selectModule(module: Module) {
        mutableState.value = mutableState.value?.copy(openModuleEvent = Event(module))
    }
}
