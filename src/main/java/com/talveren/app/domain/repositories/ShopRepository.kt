/*
 * Declares shop reads for shops, categories and items, and booking calls that fetch, cancel or
 * look up sessions. Category and booking data each have a direct form and an observe form that
 * returns LiveData.
 */
package com.talveren.app.domain.repositories

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopCatagory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType

interface ShopRepository {
    /**
     * The return type is non-null, unlike the booking, cancel and detail reads.
     */
    fun getAllShop(courseId: String, source: String, target: String): List<Shop>

    fun observeAllShopCatagory(type: SessionType, courseId: String): LiveData<ShopCatagory>

    fun getCategoryItems(courseId: String, shopType: ShopItemType): List<ShopItem>

    /**
     * This is the nullable direct counterpart of observeGetBookingData for the same
     * BookingRequest.
     */
    fun getBookingData(bookingRequest: BookingRequest): BookingDomain?

    fun observeGetBookingData(bookingRequest: BookingRequest): LiveData<BookingDomain>

    /**
     * Cancelling takes only the booking id and returns a nullable CancelBookingEntitity.
     */
    fun cancelBooking(bookingId: String): CancelBookingEntitity?

    fun getSessionDetails(userId: String): BookingDomain?

    fun getShopDetails(id: String): ShopItem?

    fun getShopCatagory(type: SessionType, id: String): ShopCatagory?
}
