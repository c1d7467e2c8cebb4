/*
 * Holds the daily reward screen state: refreshRewards and claimReward set a loading state and hand
 * a result LiveData to a use case, which fills it with Loading, Error or Success. Each result
 * LiveData is read only through a mapped LiveData that updates the shared view state and passes on
 * the payload or null. Both mapped streams write the same mutableViewState, so whichever result
 * arrives last decides what the screen shows. The user LiveData is fixed once, at construction.
 */
package ui.dailyreward

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetDailyRewards
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.PostClaimReward
import com.talveren.app.domain.usecases.Result
import javax.inject.Inject
import mapper.DataMapper

class DailyRewardViewModel @Inject constructor(
    private var getDailyRewards: GetDailyRewards,
    private val rewardMapper: DataMapper,
    private val claimReward: PostClaimReward,
    observeUser: ObserveUser
) : ViewModel() {

    private val rewardResult = MutableLiveData<Result<GetRewardEntity?>>()
    private val claimResult = MutableLiveData<Result<ClaimRewardResponseEntity?>>()
    val user: LiveData<User>
    private val mutableViewState = MutableLiveData<DailyRewardViewState>()
    val viewState: LiveData<DailyRewardViewState>
        get() = mutableViewState


    init {
        // Starts in loading so the layout stays hidden until the first rewards result arrives;
        // this also makes every later copy call act on a non-null value.
        mutableViewState.value = DailyRewardViewState(
            showLoading = true,
            showLayout = false,
        )
        // Any non-Success result, or a Success with null data, leaves user as an empty LiveData
        // that never emits.
        user = when (val result = observeUser.executeNow(Unit)) {
            is Result.Success -> result.data ?: MutableLiveData()
            else -> MutableLiveData()
        }

    }

    /**
     * map runs lazily, so these view state updates happen only while rewardLiveData has an active
     * observer; without one, results reach rewardResult but the state stays in loading.
     */
    val rewardLiveData: LiveData<GetRewardEntity?> =
        rewardResult.map { result ->
            when (result) {
                is Result.Error -> {
                    mutableViewState.value = mutableViewState.value?.copy(
                        showLoading = false,
                        showLayout = false
                    )
                    null
                }
                // A Loading result hides the spinner too, so the screen shows neither spinner nor
                // layout until Success or Error arrives.
                Result.Loading -> {
                    mutableViewState.value = mutableViewState.value?.copy(
                        showLoading = false,
                        showLayout = false
                    )
                    null
                }
                is Result.Success -> {
                    mutableViewState.value = mutableViewState.value?.copy(
                        showLoading = false,
                        showLayout = true
                    )
                    result.data
                }
            }
        }

    /**
     * Same mapping as rewardLiveData but for claim results; a successful claim shows the layout
     * again and passes on the response.
     */
    val claimLiveData = claimResult.map { result ->
        when (result) {
            is Result.Error -> {
                mutableViewState.value = mutableViewState.value?.copy(
                    showLoading = false,
                    showLayout = false
                )
                null
            }
            Result.Loading -> {
                mutableViewState.value = mutableViewState.value?.copy(
                    showLoading = false,
                    showLayout = false
                )
                null
            }
            is Result.Success -> {
                mutableViewState.value = mutableViewState.value?.copy(
                    showLoading = false,
                    showLayout = true
                )
                result.data
            }
        }
    }

    fun refreshRewards() {
        // Replaces the whole state instead of copying it, which hides the layout again while the
        // request runs.
        mutableViewState.value = DailyRewardViewState(
            showLoading = true,
            showLayout = false
        )
        // The use case posts into rewardResult, and rewardLiveData turns that into state and data.
        getDailyRewards.invoke(Unit, rewardResult)
    }

    fun claimReward(parameter: ClaimRewardRequestEntity) {
        mutableViewState.value = DailyRewardViewState(
            showLoading = true,
            showLayout = false
        )
        // The use case posts into claimResult, which claimLiveData maps the same way.
        claimReward.invoke(parameter, claimResult)
    }

}
