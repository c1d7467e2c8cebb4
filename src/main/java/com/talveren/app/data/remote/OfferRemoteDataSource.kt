/*
 * Fetches the offers for a user, course and language pair, maps them to domain Offer objects and
 * drops the ones already expired. Any failure, whether a non-2xx status, a null response or an
 * exception inside the try, becomes null.
 */
package com.talveren.app.data.remote

import com.talveren.app.domain.entities.offer.Offer
import datasources.OfferRepository2
import app.util.CallExecutor
import mapper.DataMapper
import timber.log.Timber

import javax.inject.Inject

class OfferRemoteDataSource @Inject constructor(
    private val api: Api,
    private val mapper: DataMapper): OfferRepository2 {
    override fun getAvailableOffers(userId: String, courseId: String, sourceLanguage : String,  targetLanguage: String): List<Offer>? {
        Timber.d("getAvailableOffers UserId  : ${userId} CourseId : ${courseId}")
        val response =  CallExecutor(api.getOffersForUser(userId, courseId, sourceLanguage, targetLanguage)).execute()
        return try {
            // The time is read once, so every offer is compared against the same instant.
            val current = System.currentTimeMillis() as Long
            // Worked example: with current at 1500, an offer with validTill 1000 is dropped and
            // one with 2000 is kept. One with exactly 1500 is dropped because the test is strict.
            // A null validTill becomes Long.MAX_VALUE and is kept.
            if (response?.isSuccessful == true) {
               // Offers without an expiry time are always kept
               response.body()?.data?.let { list -> mapper.toDomainOffers(list) }?.filter { (it.validTill ?: Long.MAX_VALUE) > current }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
