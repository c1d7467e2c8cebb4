/*
 * Drives a booking-cancellation screen. cancelBooking resets viewState to loading and hands the id
 * and a result LiveData to CancelBookingDetails, which delivers the outcome there. bookingEntity
 * turns that outcome into the cancelled booking entity and, as a side effect, switches viewState
 * to either the layout or the error.
 */
package app.presentation.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.usecases.CancelBookingDetails
import com.talveren.app.domain.usecases.Result
import javax.inject.Inject

/**
 * Handles shows data to UI/Fragment/Activity.
 *
 */
class CancelBookingViewModel @Inject constructor(
        private var cancelBookingDetails: CancelBookingDetails
) : ViewModel() {

    /**
     * Filled by CancelBookingDetails and read only through the bookingEntity mapping.
     */
    private val cancelBookingResult = MutableLiveData<Result<CancelBookingEntitity?>>()

    private val mutableViewState = MutableLiveData<SessionViewState>()

    val viewState: LiveData<SessionViewState>
        get() = mutableViewState

    init {
        // Starts in loading so a spinner shows before any result arrives.
        mutableViewState.value = SessionViewState(showLoading = true)
    }

    /**
     * The mapping only runs while bookingEntity has an active observer. Without that observer,
     * viewState never leaves loading.
     */
    val bookingEntity: LiveData<CancelBookingEntitity?> =
            cancelBookingResult.map { result ->
                val successResult = result is Result.Success
                if (successResult) {
                    mutableViewState
                            .value = viewState.value?.copy(showLoading = false, showError = false, showLayout = true)
                } else if (result is Result.Error) {
                    mutableViewState
                            .value = viewState.value?.copy(showLoading = false, showError = true)
                }
                (result as? Result.Success)?.data
            }


    /**
     * Will cancel the booking
     */
    fun cancelBooking(bookingId: String) {

        // Uses a fresh state rather than copy, so an earlier error or layout flag is cleared
        // before the new request.
        mutableViewState.value = SessionViewState(showLoading = true)
        cancelBookingDetails.invoke(bookingId, cancelBookingResult)
    }

}
