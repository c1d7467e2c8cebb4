/*
 * Drives the shop item details screen. Each request method marks the single ShopDetailsUiState
 * LiveData as loading and hands a use case one of the private Result holders. A
 * Transformations.map over that holder then turns the Result into the value the screen observes,
 * and writes loading, error, success and user events back into the same ui state. Since
 * Transformations.map only runs while its output is observed, a request's ui state changes happen
 * only if the matching LiveData has an observer. Both item loaders share shopItemResult, so the
 * result that arrives last is what shopItemPresentation shows.
 */
package com.talveren.app.presentation.shop.shopitems

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import app.mapper.DomainPresentationMapper

import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.course.SectionCourseEntity
import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.ChangeUserCourse
import com.talveren.app.domain.usecases.EnableAdFree
import com.talveren.app.domain.usecases.FetchAllOffers
import com.talveren.app.domain.usecases.FetchShopDetails
import com.talveren.app.domain.usecases.GetBookingData
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.internal.AddCoins
import com.talveren.app.domain.usecases.shop.FetchShopCategoryFirstItem
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation

import javax.inject.Inject

import timber.log.Timber

/**
 * getUser is used only inside init and is not kept as a property, unlike the other injected use
 * cases.
 */
class ShopDetailsViewModel @Inject constructor(
    private val getBookingData: GetBookingData,
    private val enableAdFree: EnableAdFree,
    private val addCoins: AddCoins,
    private val changeUserCourse: ChangeUserCourse,
    private val getUserSummary: GetUserSummary,
    private val fetchShopDetails: FetchShopDetails,
    private val fetchShopCategoryFirstItem: FetchShopCategoryFirstItem,
    val shopItemMapper: DomainPresentationMapper,
    private var getAllOffers: FetchAllOffers,
    getUser: GetUser
) :
    ViewModel() {
    /**
     * Each private Result holder is passed to a use case as its output and is read only through
     * the Transformations.map chains set up in init or in the methods below.
     */
    private val bookingResult: MutableLiveData<Result<BookingDomain?>> = MutableLiveData()
    private val adFreeResult: MutableLiveData<Result<Boolean>> = MutableLiveData()
    private val coinsResult: MutableLiveData<Result<Boolean>> = MutableLiveData()
    private val userResult: MutableLiveData<Result<User?>> = MutableLiveData()
    private val courseItemsResult: MutableLiveData<Result<List<SectionCourseEntity>>> =
        MutableLiveData()
    private val shopItemResult: MutableLiveData<Result<ShopItem?>> = MutableLiveData()
    private val offersResult: MutableLiveData<Result<List<Offer>?>> = MutableLiveData()
    /**
     * Every method except changeCourse replaces this with a fresh ShopDetailsUiState, so events
     * from an earlier request are dropped; the map callbacks copy it and change only a few fields.
     */
    private val uiState: MutableLiveData<ShopDetailsUiState> = MutableLiveData()

    val user: LiveData<User?>
    private val bookingDomain: LiveData<BookingDomain?>
    private val sectionCourses: LiveData<List<SectionCourseEntity>?>
    val shopItemPresentation: LiveData<ShopItemPresentation?>
    val offers: LiveData<List<Offer>?>

    init {
        // Must be set before any map callback runs, because every callback uses
        // uiState.value?.copy and a null value would keep the state null.
        uiState.value=ShopDetailsUiState()
        // The user request starts as soon as the ViewModel is built; user below maps whatever
        // Result lands in userResult, and changeCourse also writes its results there.
        getUser.invoke(GetUser.Param(false), userResult)
        user = Transformations.map(userResult) { result ->
            when (result) {
                is Result.Success -> {
                    result.data
                }
                else -> null
            }
        }
        // Clears isLoading for any booking result, but only while this LiveData is observed.
        bookingDomain = Transformations.map(bookingResult) { result ->
            val current = uiState.value
            uiState.value = current?.copy(isLoading = false)
            when (result) {
                is Result.Success -> {
                    result.data
                }
                else -> null
            }
        }
        // For a Success, a null or empty list sets isEmpty: an empty list gives isLoading false,
        // hasError false, isEmpty true, and the empty list itself is returned. An Error sets
        // hasError and yields null.
        sectionCourses = Transformations.map(courseItemsResult) { result ->
            when (result) {
                is Result.Success -> {
                    val current = uiState.value
                    uiState.value = if (result.data.isNullOrEmpty()) {
                        current?.copy(isLoading = false, hasError = false, isEmpty = true)
                    } else
                        current?.copy(isLoading = false, hasError = false, isEmpty = false)
                    result.data
                }
                is Result.Error -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, hasError = true)
                    null
                }
                else -> {
                    null
                }
            }
        }
        // resultEvent wraps false on Success and true on Error or Loading, so each outcome writes
        // a new Event. Only the Success branch goes through the mapper.
        shopItemPresentation = Transformations.map(shopItemResult) { result ->
            when (result) {
                is Result.Success -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, resultEvent = Event(false))
                    shopItemMapper.toShopItemPresentationSafe(result.data)
                }
                is Result.Error -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, resultEvent = Event(true))
                    null
                }
                Result.Loading -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, resultEvent = Event(true))
                    null
                }
            }
        }
        // Follows the same event rule as shopItemPresentation, but passes the offers list through
        // without mapping.
        offers=Transformations.map(offersResult){result->
            when(result){
                is Result.Success->{
                    val current=uiState.value
                    uiState.value=current?.copy(isLoading = false,resultEvent = Event(false))
                    result.data
                }
                is Result.Error->{
                    val current=uiState.value
                    uiState.value=current?.copy(isLoading = false,resultEvent = Event(true))
                    null
                }
                Result.Loading -> {
                    val current=uiState.value
                    uiState.value=current?.copy(isLoading = false,resultEvent = Event(true))
                    null
                }
            }
        }
    }

    /**
     * Each call resets the ui state, starts AddCoins with the given amount and returns a new
     * mapped LiveData over the shared coinsResult. The result is true only when Success carries
     * true, so a Success with false or null gives false. Loading leaves the ui state untouched.
     */
    fun purchaseWithCoins(coins: Int): LiveData<Boolean> {
        uiState.value = ShopDetailsUiState(isLoading = true)
        addCoins.invoke(coins, coinsResult)

        return Transformations.map(coinsResult) { result ->
            when (result) {
                is Result.Success -> {
                    Timber.d("Payment Success for coins")
                    uiState.value = uiState.value?.copy(isLoading = false)
                    result.data == true
                }
                is Result.Error -> {
                    uiState.value = uiState.value?.copy(isLoading = false, resultEvent = Event(true))
                    false
                }
                is Result.Loading ->{
                    false
                }
            }
        }
    }

    /**
     * Same pattern as purchaseWithCoins, for the ad-free purchase through EnableAdFree with no
     * parameter, reading the shared adFreeResult.
     */
    fun purchaseAdFree(): LiveData<Boolean> {
        uiState.value = ShopDetailsUiState(isLoading = true)
        enableAdFree.invoke(Unit, adFreeResult)
        return Transformations.map(adFreeResult) { result ->
            when (result) {
                is Result.Success -> {
                    Timber.d("Payment Success for Adfree")
                    uiState.value = uiState.value?.copy(isLoading = false)
                    result.data == true
                }
                is Result.Error -> {
                    uiState.value = uiState.value?.copy(isLoading = false, resultEvent = Event(true))

                    false
                }
                is Result.Loading -> {
                    false
                }
            }
        }
    }

    /**
     * The result reaches the offers LiveData from init, which clears isLoading only while it is
     * observed.
     */
    fun loadOffers()
    {
        uiState.value= ShopDetailsUiState(isLoading = true)
        getAllOffers.invoke(Unit,offersResult)
    }
    /**
     * loadShopDetails and loadCategoryFirstItem both write to shopItemResult, so either one feeds
     * shopItemPresentation.
     */
    fun loadShopDetails(id: String) {
        uiState.value = ShopDetailsUiState(isLoading = true)
        fetchShopDetails.invoke(FetchShopDetails.Param(id), shopItemResult)
    }
    fun loadCategoryFirstItem(shopItemType: ShopItemType)
    {
        uiState.value=ShopDetailsUiState(isLoading = true)
        fetchShopCategoryFirstItem.invoke(shopItemType,shopItemResult)
    }

    fun getUiState(): LiveData<ShopDetailsUiState> = uiState

    /**
     * A Success with null data is reported through resultEvent like an Error, while non-null data
     * raises successEvent. The bookingDomain map in init also listens to bookingResult and clears
     * isLoading when observed.
     */
    fun requestBooking(
        bookingRequest: BookingRequest
    ):
            LiveData<BookingDomain?> {
        uiState.value = ShopDetailsUiState(isLoading = true)
        getBookingData.invoke(bookingRequest, bookingResult)
        return Transformations.map(bookingResult) { result ->
            when (result) {
                is Result.Success -> {
                    if (result.data == null) {
                        uiState.value =
                            uiState.value?.copy(isLoading = false, resultEvent = Event(true))
                    } else
                        uiState.value =
                            uiState.value?.copy(isLoading = false, successEvent = Event(true))
                    result.data
                }
                is Result.Error -> {
                    result.exception.printStackTrace()
                    uiState.value = uiState.value?.copy(isLoading = false, resultEvent = Event(true))
                    null
                }
                is Result.Loading -> {
                    null
                }
            }
        }
    }

    /**
     * This method keeps the current ui state and only sets isLoading, so pending events survive.
     * Each call gets its own courseResult.
     */
    fun changeCourse(courseId: String): LiveData<User?> {
        uiState.value = uiState.value?.copy(isLoading = true)

        val courseResult: MutableLiveData<Result<User?>> = MutableLiveData()
        changeUserCourse.invoke(courseId, courseResult)
        // The returned LiveData only receives this call's result, which is then passed on to
        // userResult.
        return Transformations.map(courseResult) { result ->
            userResult.value = result
            when (result) {
                is Result.Success -> {
                    // executeNow is called inside the map callback, and its Result picks the
                    // branch below. Both branches set isLoading false and userEvent wrapping the
                    // user, or null when the user is null.
                    val userSummaryResult = getUserSummary.executeNow(Unit)
                    // Any Result other than Result.Success is treated as not a first-time user.
                    if ((userSummaryResult as? Result.Success)?.data?.isFirstTimeUser == true) {
                        uiState.value = uiState.value?.copy(
                            isLoading = false,
                            userEvent = if (result.data != null) Event(result.data) else null
                        )
                    } else
                        uiState.value = uiState.value?.copy(
                            isLoading = false,
                            userEvent = if (result.data != null) Event(result.data) else null
                        )
                    result.data
                }
                is Result.Error -> {
                    uiState.value = uiState.value?.copy(isLoading = false, resultEvent = Event(true))
                    result.exception.printStackTrace()
                    null
                }
                is Result.Loading ->{
                    null
                }
            }
        }
    }
}
