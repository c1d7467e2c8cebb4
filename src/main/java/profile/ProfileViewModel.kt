/*
 * Backs the profile screen. As soon as it is built, it starts loading the user, their modules and
 * their correct-question count, and exposes each as LiveData mapped from a private result holder
 * that the use cases fill. The mapping callbacks also fold each outcome into one shared
 * ProfileViewState, so the loading and error flags follow whichever result was mapped last.
 * refresh, refreshUser, updateProfile and logout each reset that state to loading before starting
 * their use case.
 */
package profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.ClearPreferences
import com.talveren.app.domain.usecases.FetchCorrectQuestionsAttempted
import com.talveren.app.domain.usecases.GetModulesForUser
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.UpdateUserProfile
import com.talveren.app.domain.usecases.invoke
import javax.inject.Inject

class ProfileViewModel @Inject constructor(
    private val getUserUseCase: GetUser,
    private val updateUserProfileUseCase: UpdateUserProfile,
    private val clearPreferencesUseCase: ClearPreferences,
    private val getModulesForUserUseCase: GetModulesForUser,
    private val fetchCorrectQuestionsUseCase: FetchCorrectQuestionsAttempted
) : ViewModel() {

    /**
     * The use cases post into these holders, and the public LiveData below are maps over them, so
     * each refresh refills the same holder.
     */
    private val userResult = MutableLiveData<Result<User?>>()
    private val updateUserResult = MutableLiveData<Result<User?>>()
    private val modulesResult = MutableLiveData<Result<List<Module>?>>()
    private val correctQuestionsResult = MutableLiveData<Result<Int>>()
    private val viewState = MutableLiveData<ProfileViewState>()
    val user: LiveData<User?>
    private val updatedUser: LiveData<User?>
    val modules: LiveData<List<Module>?>
    val correctQuestions: LiveData<Int?>

    init {
        // This must be set first, because every mapping callback copies the current value and a
        // null value would stay null.
        viewState.value = ProfileViewState()

        getUserUseCase(GetUser.Param(false, null), userResult)

        // Transformations.map runs this only while user has an active observer. Loading is set and
        // then cleared within the same call for Success or Error, so it stays true only when the
        // result is neither, such as Loading.
        user = Transformations.map(userResult) {
            viewState.value = viewState.value?.copy(showLoading = true)
            when (it) {
                is Result.Success -> {
                    viewState.value = viewState.value?.copy(showLoading = false, showError = false)
                    it.data
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = false, showError = true)
                    null
                }
                else -> null
            }
        }

        updatedUser = Transformations.map(updateUserResult) {
            viewState.value = viewState.value?.copy(showLoading = false)
            when (it) {
                is Result.Success -> it.data
                else -> null
            }
        }

        getModulesForUserUseCase(Unit, modulesResult)

        modules = Transformations.map(modulesResult) {
            // Whatever the result, both flags are cleared here; anything but Success maps to null.
            // The correct-questions map below behaves the same way.
            viewState.value = viewState.value?.copy(showLoading = false, showError = false)
            when (it) {
                is Result.Success -> it.data
                else -> null
            }
        }
        fetchCorrectQuestionsUseCase(Unit, correctQuestionsResult)

        correctQuestions = Transformations.map(correctQuestionsResult) {
            viewState.value = viewState.value?.copy(showLoading = false, showError = false)
            when (it) {
                is Result.Success -> it.data
                else -> null
            }
        }
    }

    fun refresh() {
        // Replaces the whole state, dropping any earlier error flag and navigation event. It then
        // restarts all three loads into the same holders, which re-triggers the maps above.
        viewState.value = ProfileViewState(showLoading = true)

        getUserUseCase(GetUser.Param(false, null), userResult)
        fetchCorrectQuestionsUseCase(Unit, correctQuestionsResult)
        getModulesForUserUseCase(Unit, modulesResult)
    }

    fun refreshUser() {
        viewState.value = ProfileViewState(showLoading = true)
        getUserUseCase(GetUser.Param(false, null), userResult)
    }

    fun getViewState(): LiveData<ProfileViewState> = viewState

    fun updateProfile(name: String, email: String, phone: String): LiveData<User?> {
        val param = UpdateUserProfile.Param(name, email, phone)

        viewState.value = ProfileViewState(showLoading = true)
        updateUserProfileUseCase(param, updateUserResult)

        // Each call returns a new mapping over the shared updateUserResult, so an observer of an
        // earlier call's LiveData also receives later updates. A Success carrying null only clears
        // loading and leaves showError as it was.
        return Transformations.map(updateUserResult) {
            when (it) {
                is Result.Success -> {
                    if (it.data == null) {
                        viewState.value = viewState.value?.copy(showLoading = false)
                    } else {
                        viewState.value =
                            viewState.value?.copy(showLoading = false, showError = false)
                    }
                    it.data
                }
                is Result.Error -> {
                    it.exception.printStackTrace()
                    viewState.value = viewState.value?.copy(showLoading = false, showError = true)
                    null
                }
                Result.Loading -> {
                    null
                }
            }

        }
    }

    fun logout(): LiveData<Result<Unit>> {
        // Loading is set here but never cleared by this class; the caller gets the use case's
        // result directly.
        viewState.value = ProfileViewState(showLoading = true)
        return clearPreferencesUseCase()
    }

}
