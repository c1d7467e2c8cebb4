/*
 * Backs the payment screen. Each public method starts a use case that writes a Result into a
 * LiveData holder, then returns a mapped LiveData that unwraps Success data and gives null, or no
 * value, for Error and Loading. Most calls set the shared viewState to show the spinner when they
 * start and reset it when their mapped result is delivered. The spinner therefore clears only once
 * the returned LiveData is observed. The user is loaded once at construction through userResult
 * and exposed by getUser.
 */
package com.talveren.app.presentation.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddAndUpdateCoins
import com.talveren.app.domain.usecases.DeductAndUpdateCoins
import com.talveren.app.domain.usecases.GetConvertedAmount
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.PaymentDetails
import com.talveren.app.domain.usecases.PaytmTransactionReverify
import com.talveren.app.domain.usecases.PostPaymentTransaction
import com.talveren.app.domain.usecases.Result

import app.chat.UserPay

import javax.inject.Inject

import timber.log.Timber

class PaymentViewModel @Inject constructor(
    private val getUserUseCase: GetUser,
    private val getConvertedAmountUseCase: GetConvertedAmount,
    private val paymentDetailsUseCase: PaymentDetails,
    private val paytmTransactionReverifyUseCase: PaytmTransactionReverify,
    private val postPaymentUseCase: PostPaymentTransaction,
    private val deductAndUpdateCoinsUseCase: DeductAndUpdateCoins,
    private val addAndUpdateCoinsUseCase: AddAndUpdateCoins
) :
    ViewModel() {

    private val userResult = MutableLiveData<Result<User?>>()
    private val convertedAmountResult = MutableLiveData<Result<Double?>>()
    private val booleanResult = MutableLiveData<Result<Boolean>>()
    private val transactionItemResult = MutableLiveData<Result<TransactionItem>>()
    private val viewState = MutableLiveData<PaymentViewState>()
    private val paytmResult = MutableLiveData<Result<Paytm?>>()
    private val paytmDetailsResult = MutableLiveData<Result<PaytmDetails?>>()
    private val addCoinsResult = MutableLiveData<Result<Int>>()
    private val deductCoinsResult = MutableLiveData<Result<Int>>()

    /**
     * viewState must be set before loadUser runs, because every update copies the current value,
     * and a null value would stay null.
     */
    init {
        viewState.value = PaymentViewState()
        loadUser()
    }

    /**
     * Runs for each new user result while observed. It hides the spinner and shows the layout
     * whatever the outcome, and yields null for Error or Loading.
     */
    private val user: LiveData<User?> = userResult.map {
        viewState.value = viewState.value?.copy(showLoading = false, showLayout = true)
        (it as? Result.Success<User>)?.data
    }


    fun getUser() = user


    fun fetchPaytm(userPay: UserPay): LiveData<Paytm?> {
        viewState.value = viewState.value?.copy(showLoading = true, showLayout = false)
        val result = MutableLiveData<Result<Paytm?>>()
        paymentDetailsUseCase(userPay,result)

        // Each call maps its own result holder, so only this call's result reaches the
        // returned LiveData.
        return result.map {
            // The spinner is cleared for every outcome, including Error and Loading.
            viewState.value = viewState.value?.copy(showLoading = false, showLayout = true)
            when (it) {
                is Result.Success -> it.data
                is Result.Error -> null
                Result.Loading -> null
            }
        }

    }

    fun reverifyPaytmTransaction(inputOrderId:String): LiveData<PaytmDetails?> {
        viewState.value = viewState.value?.copy(showLoading = true, showLayout = false)

        // Unlike fetchPaytm, this call writes into the shared paytmDetailsResult. Every LiveData
        // returned by earlier calls also receives this call's result.
        paytmTransactionReverifyUseCase(inputOrderId,paytmDetailsResult)

        return paytmDetailsResult.map {
            // Both flags end false here, so the layout stays hidden after reverification.
            viewState.value = viewState.value?.copy(showLoading = false, showLayout = false)
            (it as? Result.Success<PaytmDetails>)?.data
        }

    }


    fun loadUser() {
        viewState.value = viewState.value?.copy(showLoading = true, showLayout = false)
        // GetUser.Param(false) goes to the use case as is. The result lands in userResult and
        // reaches observers through user.
        getUserUseCase(GetUser.Param(false),userResult)
    }

    fun getViewState(): LiveData<PaymentViewState> {
        return viewState
    }

    fun postTransaction(transactionItemTransaction: TransactionItem, name: String, phone: String): LiveData<TransactionItem?>{
        Timber.d(
            "Post Transacction " +
                    transactionItemTransaction + "  name" + name + ", email:, phone" + phone
        )
        viewState.value = viewState.value?.copy(showLoading = true, showLayout = false)
        // The use case returns its own LiveData here, so each call maps a separate result stream
        // instead of a shared holder.
        val params = PostPaymentTransaction.Param(name, phone, transactionItemTransaction)
        // This mapping clears showLoading once the post completes.
        return postPaymentUseCase(params).map {
            viewState.value = viewState.value?.copy(showLoading = false, showLayout = true)
            when (it) {
                is Result.Success -> it.data
                is Result.Error -> null
                Result.Loading -> null
            }
        }
    }


    fun convertAmount(amount: Int): LiveData<Double?> {
        // Converts from COINS to INR through the shared convertedAmountResult. The view state is
        // not touched, so no spinner appears.
        getConvertedAmountUseCase(GetConvertedAmount.Param("COINS","INR",amount),convertedAmountResult)

        return convertedAmountResult.map {
            when (it) {
                is Result.Success -> it.data
                is Result.Error -> null
                Result.Loading -> null
            }
        }
    }

    fun deductCoins(inputCoins: Int): LiveData<Int> {
        Timber.d("Deduct Coins $inputCoins")

        // Only Success results are forwarded to the returned LiveData.
        val deducted = MediatorLiveData<Int>()
        // Error and Loading leave deducted unset, so an observer of a failed deduction receives no
        // value at all.
        deducted.addSource(deductAndUpdateCoinsUseCase(inputCoins)) {
            if (it is Result.Success) deducted.value = it.data
        }
        return deducted

           }

    fun addCoins(coins: Int): LiveData<Int> {
        Timber.d("AddCoins $coins")

        val added = MediatorLiveData<Int>()
        // As in deductCoins, a failed add emits nothing to observers of added.
        added.addSource(addAndUpdateCoinsUseCase(coins)) {
            if (it is Result.Success) added.value = it.data
        }
        return added


    }

}
