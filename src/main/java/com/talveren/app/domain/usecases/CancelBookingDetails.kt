/*
 * Cancels a booking through ShopRepository using the given string. When that returns an entity and
 * a user id is stored, it also calls getUser with true before returning the entity. A null cancel
 * result is returned as null without touching the user.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.ShopRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class CancelBookingDetails @Inject constructor(
    private val shopRepository: ShopRepository,
    private val preferenceRepository: PreferenceRepository,
    private var userRepository: UserRepository
) : UseCase<String, CancelBookingEntitity?>() {
    override fun execute(parameters: String): CancelBookingEntitity? {
        return shopRepository.cancelBooking(parameters)?.let {
            // A missing user id still returns the cancellation result; only the getUser call is
            // skipped.
            val userId = preferenceRepository.getCurrentUserId() ?: return it
            userRepository.getUser(userId, true)
            it
        }
    }

}
