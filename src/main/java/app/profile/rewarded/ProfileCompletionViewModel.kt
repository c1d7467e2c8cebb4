/*
 * Exposes one view-state LiveData for the profile completion screen: it starts in loading, turns
 * loading off when the observed user emits, and each field update rewrites it. currentUser comes
 * from a synchronous use-case call cast to Result.Success, and its mapping clears showLoading as a
 * side effect. updateField sets loading, then maps the update result into fresh Event values for
 * success, coins and analytics, or an error event. Every change goes through copy of the current
 * state.
 */
package app.profile.rewarded

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import analytics.AnalyticsEventParam
import com.talveren.app.domain.entities.user.RewardedFieldType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.UpdateRewardedField
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

/**
 * ViewModel for profile completion screen
 * Manages state and business logic for individual field updates
 */
class ProfileCompletionViewModel @Inject constructor(
    private val observeUser: ObserveUser,
    private val updateRewardedField: UpdateRewardedField
) : ViewModel() {

    /**
     * Private mutable holder, exposed read-only through getViewStateLiveData.
     */
    private val viewState = MutableLiveData<ProfileCompletionViewState>()

    // Hides the loading indicator once the user is emitted
    val currentUser: LiveData<User?>? =
        (observeUser.executeNow(Unit) as Result.Success<LiveData<User?>?>).data?.let { userLiveData ->
            Transformations.map(userLiveData) { user ->
                viewState.value = viewState.value?.copy(showLoading = false)
                // The user passes through unchanged, and showLoading is cleared on every emission,
                // not only the first.
                user
            }
        }

    fun getViewStateLiveData(): LiveData<ProfileCompletionViewState> = viewState

    init {
        // Every later change uses viewState.value?.copy, so without this initial value the state
        // would stay null and no update would take effect.
        viewState.value = ProfileCompletionViewState(showLoading = true)
    }

    /**
     * Update a profile field and award coins
     */
    fun updateField(
        fieldType: RewardedFieldType,
        value: String,
        user: User?
    ): LiveData<Unit> {
        viewState.value = viewState.value?.copy(showLoading = true)

        // The mapping lambda runs only while the returned LiveData is observed, so a caller that
        // ignores it leaves showLoading true.
        return Transformations.map(
            updateRewardedField(
                UpdateRewardedField.Param(fieldType = fieldType, value = value, user = user)
            )
        ) { result ->
            when (result) {
                is Result.Success -> {
                    // A Success whose payload reports success false is handled like Result.Error.
                    if (result.data.success) {
                        // Log successful update
                        val logParams = arrayListOf<AnalyticsEventParam>()
                        logParams.add(AnalyticsEventParam(
                            "profile_updated",
                            HashMap<String, Any>().apply {
                                put("field", fieldType.name)
                                put("value", value)
                                put("coins_awarded", result.data.coinsAwarded)
                            }
                        ))

                        // Log coins awarded event
                        if (result.data.coinsAwarded > 0) {
                            // With coinsAwarded 0, only profile_updated is logged, with
                            // coins_awarded 0; with 5, a second coins_awarded event carries 5.
                            logParams.add(AnalyticsEventParam(
                                "coins_awarded",
                                mapOf(
                                    "coins" to result.data.coinsAwarded,
                                    "event" to "Field Updated"
                                )
                            ))
                        }

                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            fieldUpdatedEvent = Event(result.data.coinsAwarded),
                            logAnalyticsEvent = Event(logParams)
                        )
                    } else {
                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            showErrorEvent = Event(true)
                        )
                    }
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showErrorEvent = Event(true)
                    )
                }
                // Loading leaves the state unchanged, keeping the showLoading true set at the
                // start.
                Result.Loading -> {}
            }
        }
    }
}
