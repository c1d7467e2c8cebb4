/*
 * Loads a shop category's items and the list of offers into two LiveData, and keeps one
 * ShopItemsUiState for both. Each load method marks its own loading flag, resets the ui state to
 * loading and hands a use case its Result holder. The mapped LiveData from init clear that flag,
 * record any failure and call publishState, which merges the item and offer flags into isLoading
 * and isError. Items are turned into presentation models through the mapper, while offers are
 * passed through as they are.
 */
package com.talveren.app.presentation.shop.shopitems

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import app.mapper.DomainPresentationMapper

import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.usecases.FetchAllOffers
import com.talveren.app.domain.usecases.FetchShopCategoryItems
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation

import javax.inject.Inject

class ShopItemsViewModel @Inject constructor(
    getAllShopCatagoryItems: FetchShopCategoryItems,
    getAllOffers: FetchAllOffers,
    val mapper: DomainPresentationMapper
) : ViewModel() {
    private var shopItemsUseCase: FetchShopCategoryItems = getAllShopCatagoryItems
    private var allOffersUseCase: FetchAllOffers = getAllOffers
    private val shopItemsResult: MutableLiveData<Result<List<ShopItem>?>> =
        MutableLiveData<Result<List<ShopItem>?>>()
    private val offersResult: MutableLiveData<Result<List<Offer>?>> =
        MutableLiveData<Result<List<Offer>?>>()
    private val uiState: MutableLiveData<ShopItemsUiState> = MutableLiveData()
    /**
     * publishState reads only these four flags, two per list. Each load method sets its own pair
     * and leaves the other list's pair as it was.
     */
    private var itemsLoading = false
    private var itemsError = false
    private var offersLoading = false
    private var offersError = false

    val shopItemPresentations: LiveData<List<ShopItemPresentation>?>
    val offers: LiveData<List<Offer>?>

    init {
        uiState.value = ShopItemsUiState()
        // The map only runs while shopItemPresentations is observed. When offers and items load
        // together, isLoading stays set until both finish and isError is set if either failed.
        shopItemPresentations = Transformations.map(shopItemsResult) { result ->
            when (result) {
                is Result.Success -> {
                    itemsLoading = false
                    itemsError = false
                    publishState()
                    mapper.toShopItemPresentations(result.data)
                }
                is Result.Error -> {
                    itemsLoading = false
                    itemsError = true
                    publishState()
                    null
                }
                else -> {
                    itemsLoading = false
                    itemsError = true
                    publishState()
                    null
                }
            }
        }
        // Writes the same isLoading and isError fields as shopItemPresentations, combined with
        // the outcome of the other list.
        offers = Transformations.map(offersResult) { result ->
            when (result) {
                is Result.Success -> {
                    offersLoading = false
                    offersError = false
                    publishState()
                    result.data
                }
                is Result.Error -> {
                    offersLoading = false
                    offersError = true
                    publishState()
                    null
                }
                else -> {
                    offersLoading = false
                    offersError = true
                    publishState()
                    null
                }
            }
        }
    }

    /**
     * Example: after loadShopItems then loadOffers, items succeeding gives isLoading true (offers
     * still pending) and isError false; offers then failing gives isLoading false and isError
     * true. Other ShopItemsUiState fields are kept by the copy.
     */
    private fun publishState() {
        uiState.value = uiState.value?.copy(
            isLoading = itemsLoading || offersLoading,
            isError = itemsError || offersError
        )
    }

    fun loadOffers() {
        offersLoading = true
        offersError = false
        // The fresh loading state hides an earlier item error, although itemsError stays set and
        // shows again at the next publishState.
        uiState.value = ShopItemsUiState(isLoading = true)
        allOffersUseCase.invoke(Unit, offersResult)

    }

    fun loadShopItems(shopType: ShopItemType) {
        itemsLoading = true
        itemsError = false
        uiState.value = ShopItemsUiState(isLoading = true)
        shopItemsUseCase.invoke(FetchShopCategoryItems.Param(shopType), shopItemsResult)
    }


    fun getUiState(): LiveData<ShopItemsUiState> = uiState

}
