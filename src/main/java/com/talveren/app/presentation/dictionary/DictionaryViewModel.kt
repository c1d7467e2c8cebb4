/*
 * Drives the dictionary screen by handing parameters and a MutableLiveData result holder to the
 * injected use cases, then mapping those results into DictionaryViewState updates or plain values.
 * _viewState is the single shared state: result handlers build on its current value with copy,
 * while lookUp replaces it outright. Lookup results only reach the state while lookupDone is
 * observed.
 */
package com.talveren.app.presentation.dictionary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.LookUpWord
import com.talveren.app.domain.usecases.ReportDictionaryIssue
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import javax.inject.Inject
import timber.log.Timber

class DictionaryViewModel @Inject constructor(
    private val lookUpWord: LookUpWord,
    private val getUserSummary: GetUserSummary,
    private val reportDictionaryIssue: ReportDictionaryIssue
) : ViewModel() {

    /**
     * The use cases post their Result into these holders; other code reads them only through the
     * mapped LiveData below.
     */
    private val wordResult = MutableLiveData<Result<List<WordDefinition>?>>()
    private val userSummaryResult = MutableLiveData<Result<UserSummary?>>()
    private val reportResult = MutableLiveData<Result<Boolean?>>()



    private val _viewState = MutableLiveData<DictionaryViewState>()
    val viewState: LiveData<DictionaryViewState>
        get() = _viewState

    /**
     * The state updates run inside the map function, so they happen only while lookupDone has an
     * active observer, and the emitted value is just Unit. Loading results change nothing, since
     * lookUp has already shown the spinner.
     */
    val lookupDone: LiveData<Unit> = wordResult.map { result ->
        when (result) {
            is Result.Success -> {
                // Null and an empty list both count as a missing word; for example,
                // Success(emptyList()) shows the missing-word view, not the meaning view.
                if (result.data.isNullOrEmpty()) {
                    // copy keeps the fields not named here, such as showReportLoading; if the
                    // state were null, the result would stay null.
                    _viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showBackground = false,
                        showWordMissingView = true,
                        showMeaningView = false
                    )
                } else {
                    _viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showBackground = false,
                        showWordMissingView = false,
                        showMeaningView = true,
                        showMeaningEvent = Event(result.data)

                    )
                }

            }
            is Result.Error -> {
                _viewState.value = viewState.value?.copy(
                    showLoading = false,
                    showBackground = false,
                    showWordMissingView = false,
                    showMeaningView = false,
                    showErrorEvent = Event(true)
                )
            }
            is Result.Loading -> { }
        }
    }

    /**
     * Error and Loading both map to null, so observers see null until a Success arrives.
     */
    val userSummaryLive: LiveData<UserSummary?> = userSummaryResult.map(UserSummaryMapper)

    init {
        // Gives the copy calls in the result handlers a non-null state to build on.
        _viewState.value = DictionaryViewState()
        getUserSummary.invoke(parameters = Unit, result = userSummaryResult)
    }


    /**
     * Unlike the init call, this fetches the summary with executeNow and returns it to the caller
     * without touching userSummaryResult.
     */
    fun fetchUserSummary(): UserSummary? {
        return when (val result = getUserSummary.executeNow(parameters = Unit)) {
            is Result.Success -> result.data
            is Result.Error -> null
            is Result.Loading -> null
        }
    }
    fun lookUp(word: String, sourceLanguage: String) {
        // Builds a fresh state instead of copying, so events, report loading and the result views
        // from an earlier lookup are dropped.
        _viewState.value = DictionaryViewState(showLoading = true, showBackground = false)
        lookUpWord.invoke(
            parameters = LookUpWord.Param(
                key = word,
                sourceLanguage = sourceLanguage
            ),
            result = wordResult
        )
    }



    fun reportIssue(
        fileUrl:String,
        definitionList:MutableList<WordDefinition>?,
        reportIsuue: String,
        reportMessage: String,
        searchTerm:String,
        targetLang: String,
        sourceLang: String
        ):LiveData<Boolean?>
    {
        // The mapping below clears this flag on any emission, whether success, error or loading.
        _viewState.value = viewState.value?.copy(showReportLoading=true)
        val callResult = MutableLiveData<Result<Boolean?>>()
        reportDictionaryIssue.invoke(parameters = ReportDictionaryIssue.Param(
                filePath = fileUrl,
                definitions = definitionList,
                reportIssue = reportIsuue,
                reportMessage = reportMessage,
            searchTerm = searchTerm,
            targetLanguage = targetLang,
                sourceLanguage = sourceLang
        ), result = callResult)

        // Each call returns a new mapping over its own result holder; showReportLoading is
        // cleared only once the returned LiveData is observed and emits.
        return  callResult.map {result ->
            _viewState.value = viewState.value?.copy(showReportLoading=false)
            Timber.d("Screenshot Upload")
            when (result) {
                is Result.Success -> result.data
               else -> null
            }
        }
    }


    /**
     * An object implementing the function type, so it can be passed straight to map.
     */
    private object UserSummaryMapper : (Result<UserSummary?>) -> UserSummary? {
        override fun invoke(input: Result<UserSummary?>): UserSummary? {
            return when (input) {
                is Result.Success -> input.data
                else -> null
            }
        }

    }

}
