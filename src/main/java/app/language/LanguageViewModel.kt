/*
 * Loads the current user through the GetUser use case and exposes it together with a loading flag
 * for the language screen. loadUser sets the flag to loading and hands the use case a LiveData to
 * fill. userLiveData maps each Result placed there to a user, or to null on error or loading, and
 * clears the flag on success or error.
 */
package app.language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.community.CommunityViewState
import javax.inject.Inject

class LanguageViewModel @Inject constructor(private val getUseCase: GetUser) : ViewModel() {

    private val userResult = MutableLiveData<Result<User?>>()
    private val mutableUiState = MutableLiveData<CommunityViewState>()

    val uiState: LiveData<CommunityViewState>
        get() = mutableUiState

    /**
     * The mapping runs only while userLiveData has an active observer, and it rewrites uiState as
     * a side effect.
     */
    val userLiveData: LiveData<User?> = userResult.map {
        mutableUiState.value = uiState.value?.copy(isLoading = true)
        var user: User? = null
        when (it) {
            is Result.Success -> {
                mutableUiState.value = uiState.value?.copy(isLoading = false)
                user = it.data
            }
            is Result.Error -> {
                mutableUiState.value = uiState.value?.copy(isLoading = false)
            }
            Result.Loading -> {}
        }
        user
    }

    /**
     * Gives uiState a value before any mapping runs, so the copy calls above have a state to copy.
     */
    init {
        // Initial State
        mutableUiState.value = CommunityViewState(isLoading = true)
    }

    fun loadUser() {
        mutableUiState.value = CommunityViewState(isLoading = true)
        getUseCase.invoke(GetUser.Param(false), userResult)
    }
}
