/*
 * Drives a coin redemption screen. redeemCoins puts the shared TransactionViewState into loading
 * and hands the request plus the redeemResult LiveData to PostRedeemPayment. Each Result later set
 * on redeemResult passes through the map built in init, which clears the loading flag and
 * republishes only a successful payload on redeemResponse. The UI watches transactionState for
 * progress and redeemResponse for data.
 */
package com.talveren.app.presentation.redeemcoins

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.usecases.DeductAndUpdateCoins
import com.talveren.app.domain.usecases.PostRedeemPayment
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.transaction.TransactionViewState
import javax.inject.Inject

class RedeemCoinViewModel @Inject constructor(
        private val postRedeemPayment: PostRedeemPayment,
        private val deductAndUpdateCoins: DeductAndUpdateCoins
) : ViewModel() {

    val transactionState: LiveData<TransactionViewState>
        get() = mutableTransactionState

    val redeemResponse: LiveData<RedeemCoinResponseEntity?>

    /**
     * Declared before the init block so both backing fields already exist when it runs, because
     * Kotlin initialises properties and init blocks in textual order.
     */
    private val mutableTransactionState = MutableLiveData<TransactionViewState>()
    private val redeemResult = MutableLiveData<Result<RedeemCoinResponseEntity?>>()

    init {
        mutableTransactionState.value = TransactionViewState(false)
        // Hides the loading state and exposes the response data only on success
        redeemResponse = redeemResult.map { result ->
            mutableTransactionState.value = transactionState.value?.copy(showLoading = false)
            // LiveData.map evaluates only while redeemResponse has an active observer, so without
            // one the loading flag set by redeemCoins stays true.
            when (result) {
                is Result.Success -> {
                    if(result.data == null) {
                        mutableTransactionState.value = transactionState.value?.copy(showLoading = false)
                    } else {
                        mutableTransactionState.value = transactionState.value?.copy(showLoading = false)
                    }
                }
                is Result.Error -> {
                    result.exception.printStackTrace()
                    // Errors and successful null payloads both end up as null on redeemResponse.
                    mutableTransactionState.value = transactionState.value?.copy(showLoading = false)
                }
                is Result.Loading -> {
                }
            }
            (result as? Result.Success)?.data
        }
    }

    fun redeemCoins(redeemCoin: RedeemCoinRequestEntity) {
        // Replaces the whole state object rather than copying it, so any other
        // TransactionViewState fields fall back to their constructor defaults.
        mutableTransactionState.value = TransactionViewState(showLoading = true)
        postRedeemPayment.invoke(redeemCoin, redeemResult)
    }
}
