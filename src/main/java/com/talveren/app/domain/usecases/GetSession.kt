/*
 * Returns the current user's booked session only while its booking date is still ahead. It returns
 * null when no user is stored, no dated booking exists, or the date has passed.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.ShopRepository
import kotlin.Unit as Unit2
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import timber.log.Timber

class GetSession @Inject constructor(private val operationsManager:ShopRepository,private val preferenceRepository: PreferenceRepository):UseCase<Unit2,BookingDomain?>() {
    override fun execute(parameters: Unit2):BookingDomain? {
       val userId = preferenceRepository.currentUserId ?: return null
        var result:BookingDomain?=null
        val sessionDetails= operationsManager.getSessionDetails(userId)
        if(sessionDetails?.bookingData?.date!=null) {
            val date: Date? = sessionDetails.bookingData?.date?.let {
                // The date parses to midnight at the start of that day, so a booking dated today
                // already counts as past: at 09:00 today before() is false and null is returned.
                SimpleDateFormat("yyyy-MM-dd").parse(
                    it
                )
            }
            val current = Date()
          val dateResult =current.before(date)


            Timber.d("Result booking Date$dateResult")

            if (dateResult) {
                result = operationsManager.getSessionDetails(userId)
            }
            else {
                return null
            }
        }
            return result
    }
}
