/*
 * Implements ShopRepository by forwarding every call to the remote ShopDataSource and returning
 * its results unchanged. It offers two styles of call. Direct calls return a value, possibly null,
 * to the caller. The observe calls hand back the data source's LiveData for the UI to watch.
 */
package com.talveren.app.data.repositories

import androidx.lifecycle.LiveData
import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopCatagory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.repositories.ShopRepository
import datasources.ShopDataSource

class ShopRepositoryImpl(private val localDataSource: ShopDataSource,
    private val remoteDataSource: ShopDataSource) : ShopRepository {
    override fun getSessionDetails(userId: String): BookingDomain? {
        return remoteDataSource.getSessionDetails(userId)
    }

    override fun getShopCatagory(type: SessionType, id: String): ShopCatagory? {
        return remoteDataSource.getShopCatagory(type, id)
    }

    /**
     * Returns the source's LiveData object itself, so observers see whatever that source posts. No
     * value is fetched or stored here.
     */
    override fun observeGetBookingData(bookingRequest: BookingRequest): LiveData<BookingDomain> {
       return remoteDataSource.observeGetBookingData(bookingRequest)
    }

    override fun getBookingData(bookingRequest: BookingRequest): BookingDomain? {
        return remoteDataSource.getBookingData(bookingRequest)
    }

    /**
     * The return type is a non-null List, so an empty shop set has to come from the source as an
     * empty list rather than null.
     */
    override fun getAllShop(courseId: String,source:String,target:String):List<Shop> {
        return remoteDataSource.getAllShop(courseId,source,target)
    }

    override fun cancelBooking(bookingId: String):CancelBookingEntitity? {
        return remoteDataSource.cancelBooking(bookingId)
    }

    override fun getShopDetails(id: String): ShopItem? {
        return remoteDataSource.getShopDetails(id)
    }

    override fun getCategoryItems(courseId: String, shopType: ShopItemType): List<ShopItem> {
        return remoteDataSource.getCategoryItems(courseId, shopType)
    }

    /**
     * Here the second argument is a courseId, while getShopCatagory passes a plain id in the same
     * position.
     */
    override fun observeAllShopCatagory(type: SessionType, courseId: String): LiveData<ShopCatagory> {
        return remoteDataSource.observeAllShopCatagory(type, courseId)
    }
}
