/*
 * Holds the shop screen's data as LiveData that the three use cases fill: each use case is handed
 * a MutableLiveData for its result. Mapped views turn these results into shop presentations,
 * offers and the user, and each mapping also updates the shared ShopScreenState. Because
 * Transformations.map runs only while the mapped LiveData is observed, these state updates happen
 * only when something observes it. Each fetch first replaces the state with a new loading state,
 * dropping any pending selection event and error flag.
 */
package shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import app.mapper.DomainPresentationMapper

import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.FetchAllOffers
import com.talveren.app.domain.usecases.FetchAllShopItems
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.shopdata.ShopPresentation

import javax.inject.Inject

class ShopViewModel @Inject constructor(
    private var getAllShopItems: FetchAllShopItems,
    val mapper: DomainPresentationMapper,
    private var getAllOffers: FetchAllOffers,
    private val getUser: GetUser
) : ViewModel() {

    private val shopsResult = MutableLiveData<Result<List<Shop>?>>()
    private val offersResult= MutableLiveData<Result<List<Offer>?>>()
    private val userResult = MutableLiveData<Result<User?>>()

  private val uiState = MutableLiveData<ShopScreenState>()


  /**
   * Success clears both flags and maps the shops; Error or any other result sets isError and emits
   * null.
   */
  val shopPresentations = Transformations.map(shopsResult) {

    when (it) {
      is com.talveren.app.domain.usecases.Result.Success -> {

        uiState.value = uiState.value?.copy(isLoading = false, isError = false)
        mapper.toShopPresentations(it.data)
      }

      is com.talveren.app.domain.usecases.Result.Error -> {

        uiState.value = uiState.value?.copy(isLoading = false, isError = true)
        null
      }

      else -> {
        uiState.value = uiState.value?.copy(isLoading = false, isError = true)
        null
      }
    }
  }

  /**
   * Error emits a null user with loading cleared; any result other than Success or Error leaves
   * isLoading true from the first copy.
   */
  val userLiveData = Transformations.map(userResult) {
    var user: User? = null
    uiState.value = uiState.value?.copy(isLoading = true)
    when(it){
      is com.talveren.app.domain.usecases.Result.Success -> {
        uiState.value = uiState.value?.copy(isLoading = false)
        user = it.data
      }

      is com.talveren.app.domain.usecases.Result.Error -> {
        uiState.value = uiState.value?.copy(isLoading = false)
      }
      else -> {}
    }

    user
  }

  /**
   * An offers error sets isError, which the fragment shows as the no-internet view even when shops
   * loaded.
   */
  val offersLiveData= Transformations.map(offersResult){
    when (it) {
      is com.talveren.app.domain.usecases.Result.Success -> {
        uiState.value = uiState.value?.copy(isLoading = false ,isError = false)
         it.data
      }
      is com.talveren.app.domain.usecases.Result.Error -> {
        uiState.value = uiState.value?.copy(isLoading = false ,isError = true)
        null
      }
      else->{
        uiState.value = uiState.value?.copy(isLoading = false ,isError = true)
      null
      }
    }


  }

init {
  uiState.value = ShopScreenState(isLoading = true)
}
    fun fetchOffers(){
      uiState.value = ShopScreenState(isLoading = true)
      getAllOffers(Unit,offersResult)
    }

    fun fetchShops() {
      uiState.value = ShopScreenState(isLoading = true)
      getAllShopItems(Unit, shopsResult)
    }

  fun fetchUser(){
    uiState.value = ShopScreenState(isLoading = true)
      getUser(GetUser.Param(false), userResult)
  }

  fun getUiState(): LiveData<ShopScreenState> = uiState

  /**
   * Copies the current state so its flags are kept; uiState is set in init, so the copy always has
   * a value to start from.
   */
  fun selectShop(shop: ShopPresentation) {
    uiState.value = uiState.value?.copy(event = Event(shop))
  }




}
