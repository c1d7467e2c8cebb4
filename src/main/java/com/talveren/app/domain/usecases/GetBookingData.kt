/*
 * Fetches booking data from the shop repository and returns it unchanged. When the request was for
 * a free session and a booking came back, it also clears the user's hasSessionToRedeem flag.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.ShopRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class GetBookingData @Inject constructor(
    private val shopRepository: ShopRepository,
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<BookingRequest, BookingDomain?>() {
    override fun execute(parameters: BookingRequest): BookingDomain? {
        return shopRepository.getBookingData(parameters).also { booking ->
            if (parameters.bookingData.isFree && booking != null) {
                preferenceRepository.getCurrentUserId()?.let { userId ->
                    userRepository.getUser(userId)?.let { user ->
                        // The free class has been used up
                        userRepository.updateUser(user.copy(hasSessionToRedeem = false))
                    }
                }
            }
        }
    }
}
