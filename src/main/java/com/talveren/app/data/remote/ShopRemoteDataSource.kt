/*
 * Shop and booking calls over Api, mapped to domain types by DataMapper. The two shop list methods
 * throw IOException on failure, single look-ups return null, and the observe methods run a look-up
 * on a new single-thread executor and post the result to LiveData. getSessionDetails picks the
 * user's latest active booking from the list the server returns.
 */
package com.talveren.app.data.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopCatagory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import datasources.ShopDataSource
import mapper.DataMapper
import java.io.IOException
import java.util.concurrent.Executors
import javax.inject.Inject

/** Shop sections and items, session categories and bookings. */
class ShopRemoteDataSource @Inject constructor(private val api: Api, private val mapper: DataMapper) : ShopDataSource {

    /**
     * A failed call or null data throws, so an empty shop can only arrive as an empty list from
     * the server.
     */
    override fun getAllShop(courseId: String, source: String, target: String): List<Shop> =
        api.getShopItems(courseId, source, target).data()?.let(mapper::toDomainShops) ?: throw IOException("No shop for $courseId")

    /**
     * The category is sent as the name of the enum constant, exactly as declared in ShopItemType.
     */
    override fun getCategoryItems(courseId: String, shopType: ShopItemType): List<ShopItem> =
        api.getShopCatagory(courseId, shopType.name).data()?.let(mapper::toDomainShopItems) ?: throw IOException("No $shopType items")

    override fun getShopDetails(id: String): ShopItem? = api.getShopDetails(id).data()?.let(mapper::toDomainShopItem)

    /**
     * Null on a failed call or missing data.
     */
    override fun getShopCatagory(type: SessionType, id: String): ShopCatagory? =
        api.getAllShopCatagories(type, id).data()?.let(mapper::toDomainShopCategory)

    /**
     * Runs getShopCatagory off the calling thread.
     */
    override fun observeAllShopCatagory(type: SessionType, courseId: String): LiveData<ShopCatagory> =
        background { getShopCatagory(type, courseId) }

    /**
     * The request is mapped to its remote form before the booking is created. The result is null
     * on failure.
     */
    override fun getBookingData(bookingRequest: BookingRequest): BookingDomain? =
        api.createBooking(mapper.toRemoteBooking(bookingRequest)).data()?.let(mapper::toBookingDomain)

    /**
     * Runs getBookingData off the calling thread.
     */
    override fun observeGetBookingData(bookingRequest: BookingRequest): LiveData<BookingDomain> =
        background { getBookingData(bookingRequest) }

    /**
     * Null on a failed call or missing data.
     */
    override fun cancelBooking(bookingId: String): CancelBookingEntitity? =
        api.cancelBooking(bookingId).data()?.let(mapper::toCancelBookingEntity)

    /** The user's latest active booking. */
    override fun getSessionDetails(userId: String): BookingDomain? =
        api.getSession(userId).data()?.lastOrNull { it.isActive != false }?.let(mapper::toBookingDomain)

    /**
     * A null result posts nothing, so observers get no value at all on failure. postValue is
     * needed because the value is set from the executor's thread.
     */
    private fun <T> background(load: () -> T?): LiveData<T> = MutableLiveData<T>().also { liveData ->
        Executors.newSingleThreadExecutor().execute { load()?.let(liveData::postValue) }
    }
}
