/*
 * Exposes the user, the operator list and a TransactionViewState to RedeemCoinsActivity. The user
 * and operator use cases write their results into private MutableLiveData, and mapped LiveData
 * turns those results into plain values. The operators mapping also sets the loading and error
 * flags when a result arrives. Because map only runs while observed, the state updates only while
 * something observes operators.
 */
package com.talveren.app.presentation.redeemcoins

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.FetchRedeemOperatorData
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.transaction.TransactionViewState
import javax.inject.Inject

class RedeemCoinsViewModel @Inject constructor(
        private val fetchRedeemOperatorData: FetchRedeemOperatorData,
    getUser: GetUser) : ViewModel() {

    private val stateLiveData = MutableLiveData<TransactionViewState>()
    private val operatorsResult = MutableLiveData<Result<List<RedeemOperatorEntity>?>>()
    private val userResult = MutableLiveData<Result<User?>>()

    val state: LiveData<TransactionViewState>
        get() = stateLiveData

    /**
     * The user request starts as soon as the view model is built; only loadOperators needs to be
     * called by the screen.
     */
    init {
        stateLiveData.value = TransactionViewState(showLoading = true)
        getUser(GetUser.Param(false), userResult)
    }

    fun loadOperators(){
        stateLiveData.value = TransactionViewState(showLoading = true)
        fetchRedeemOperatorData(Unit, operatorsResult)
    }

    /**
     * Any non-success result maps to null, which the activity's user observer ignores.
     */
    private object UserResultMapper: (Result<User?>) -> User? {
        override fun invoke(result: Result<User?>): User? =
                if(result is Result.Success) result.data else null
    }

    val user: LiveData<User?> = userResult.map(UserResultMapper)

    val operators: LiveData<List<RedeemOperatorEntity>?> = operatorsResult.map { result->
        when(result){
            is Result.Success -> {
                // Copies the existing state, which init always sets, so only the two flags change.
                stateLiveData.value = stateLiveData.value?.copy(showLoading = false, showError = false)
                result.data
            }
            is Result.Error -> {
                stateLiveData.value = stateLiveData.value?.copy(showLoading = false, showError = true)
                null
            }
            is Result.Loading -> null
        }
    }
}
