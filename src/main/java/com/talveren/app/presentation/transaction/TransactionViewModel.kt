/*
 * Keeps the wallet screen's view state, a paged transaction list and the current user as LiveData
 * for an activity to observe. Both use cases write into private result LiveData, and mapped
 * LiveData react to each result by growing the list, advancing the page counter and updating
 * TransactionViewState. LiveData.map runs its transform only while the mapped LiveData is
 * observed, so transactionsFetched and userLiveData must be observed for any of these state
 * updates to happen. The first page and the user are requested in init; later pages come from
 * fetchPastTransactions and user reloads from refreshUser.
 */
package com.talveren.app.presentation.transaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.talveren.app.domain.entities.transaction.TransactionEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.FetchTransactionDetails
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event

import javax.inject.Inject

import timber.log.Timber

class TransactionViewModel @Inject constructor(
    private val fetchTransactionDetails: FetchTransactionDetails,
    private val getUserUseCase: GetUser

) : ViewModel() {
    private  val _stateLiveData = MutableLiveData<TransactionViewState>()
    val stateLiveData: LiveData<TransactionViewState>
        get() = _stateLiveData
    /**
     * Receives every result of fetchTransactionDetails; the first request is made into it in init,
     * before the mapping below is attached.
     */
    private val transactionsResult  = MutableLiveData<Result<List<TransactionEntity>?>>()
    /**
     * Grows across pages: each non-empty page is appended to the same ArrayList, which is then set
     * again so observers are notified.
     */
    private val transactionsList = MutableLiveData<ArrayList<TransactionEntity>>()
    val transactionsLiveData: LiveData<ArrayList<TransactionEntity>>
        get() = transactionsList
    private val userResult = MutableLiveData<Result<User?>>()
    /**
     * Next page to request; starts at 1 and advances only after a non-empty page is mapped.
     */
    private var page = 1
    /**
     * Cleared for good once a page comes back empty, after which fetchPastTransactions requests
     * nothing.
     */
    private var hasMore = true
    /**
     * Set by refreshUser so that the next settled user result can hide the full-screen loader.
     */
    private var refreshingUser = false
    val transactionsFetched: LiveData<Unit>
    val userLiveData: LiveData<User?>

    init {

        // Every later update calls copy() on the current value through ?., so this first value
        // must exist or those updates would do nothing.
        _stateLiveData.value = TransactionViewState(showLoading = true)
        fetchTransactionDetails(page, transactionsResult)

        this.transactionsFetched = transactionsResult.map { result ->
            when (result) {
                is Result.Success -> {
                        val data = result.data
                    // A success with null data is shown as the empty layout plus a one-time
                    // transaction error event.
                    if(data == null){
                        _stateLiveData.value = stateLiveData.value?.copy(
                            showLoading = false,
                            showEmptylayout = true,
                            showTransactionHistoryLoading = false,
                            showTransactionError = Event(true)
                        )
                    }
                    else{
                        val list: ArrayList<TransactionEntity> = transactionsList.value ?: arrayListOf<TransactionEntity>()
                        // Example: with 20 items loaded and page 2, an empty result sets hasMore
                        // false and leaves the list and page as they are; 10 new items make the
                        // list 30 long and page 3.
                        if (data.isEmpty()) {

                            Timber.d("getTransactionDetails empty")
                            //No More Data
                            hasMore = false

                        } else {
                            list.addAll(data) //Update List
                            transactionsList.value = list
                            page ++
                            Timber.d("getTransactionDetails2")

                        }

                        // Decided on the whole accumulated list, not the latest page: an empty
                        // first page shows the empty layout, while an empty later page keeps the
                        // list shown.
                        if (list.isNullOrEmpty()) {
                            _stateLiveData.value = stateLiveData.value?.copy(
                                showLoading = false,
                                showError = false,
                                showEmptylayout = true,
                                showTransactionHistoryLoading = false
                            )
                        } else {
                            _stateLiveData.value = stateLiveData.value?.copy(
                                showLoading = false,
                                showError = false,
                                showEmptylayout = false,
                                showTransactionHistoryLoading = false
                            )
                        }

                    }
                }

                is Result.Error -> {
                    // An error leaves showEmptylayout unchanged and does not advance page, so the
                    // next fetchPastTransactions asks for the same page again.
                    _stateLiveData.value = stateLiveData.value?.copy(
                        showLoading = false,
                        showError = true,
                        showTransactionHistoryLoading = false
                    )
                }
                Result.Loading -> {

                }
            }

        }
        getUserUseCase(GetUser.Param(false), userResult)
        userLiveData = userResult.map {
            // The loader is hidden here only after refreshUser set the flag, the user result is no
            // longer Loading and some transaction result has already arrived.
            if (refreshingUser && it !is Result.Loading && transactionsResult.value != null) {
                refreshingUser = false
                _stateLiveData.value = stateLiveData.value?.copy(showLoading = false)
            }
            // Error and Loading results are both exposed as a null user.
            when (it) {
                is Result.Success -> {
                    it.data
                }
                is Result.Error -> {
                    null
                }
                else -> {
                    null
                }
            }
    }
}

    fun fetchPastTransactions() {

        Timber.d("Fetch Past Transactions")
        // Requests the current page number; because page advances only when a non-empty result is
        // mapped, calls made before that ask for the same page.
        if(hasMore){
            //Show Loader First
            _stateLiveData.value = stateLiveData.value?.copy(showTransactionHistoryLoading = true)
            fetchTransactionDetails(page, transactionsResult)
        }
        else{
            //No More Transactions Return
            Timber.d("No More Transaction")
        }

    }
   fun refreshUser()
   {
       // Shows the full-screen loader and reloads the user into the same userResult, so the
       // userLiveData mapping sees the flag and clears the loader.
       refreshingUser = true
       _stateLiveData.value = stateLiveData.value?.copy(
           showLoading = true
       )
       getUserUseCase(GetUser.Param(false), userResult)
   }
}
