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

/**
 * Holds the shop item list screen state. Both lists write to the same uiState.
 */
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

    val shopItemPresentations: LiveData<List<ShopItemPresentation>?>
    val offers: LiveData<List<Offer>?>

    init {
        uiState.value = ShopItemsUiState()
        // The map only runs while shopItemPresentations is observed. When offers and items load
        // together, the last result to arrive sets isError, and the first one clears isLoading
        // while the other may still be pending.
        shopItemPresentations = Transformations.map(shopItemsResult) { result ->
            when (result) {
                is Result.Success -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, isError = false)
                    mapper.toShopItemPresentations(result.data)
                }
                is Result.Error -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, isError = true)
                    null
                }
                else -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, isError = true)
                    null
                }
            }
        }
        // Writes the same isLoading and isError fields as shopItemPresentations, so each list can
        // overwrite the other's outcome.
        offers = Transformations.map(offersResult) { result ->
            when (result) {
                is Result.Success -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, isError = false)
                    result.data
                }
                is Result.Error -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, isError = true)
                    null
                }
                else -> {
                    val current = uiState.value
                    uiState.value = current?.copy(isLoading = false, isError = true)
                    null
                }
            }
        }
    }

    fun loadOffers() {
        // Replaces the state rather than copying it, so an isError left by an earlier load is
        // cleared.
        uiState.value = ShopItemsUiState(isLoading = true)
        allOffersUseCase.invoke(Unit, offersResult)

    }

    fun loadShopItems(shopType: ShopItemType) {
        uiState.value = ShopItemsUiState(isLoading = true)
        shopItemsUseCase.invoke(FetchShopCategoryItems.Param(shopType), shopItemsResult)
    }


    fun getUiState(): LiveData<ShopItemsUiState> = uiState

}
