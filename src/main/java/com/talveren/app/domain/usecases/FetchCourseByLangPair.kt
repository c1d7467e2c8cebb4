/*
 * Lists courses for a requested language pair that the user has not yet started, with offer
 * discounts applied. The course lookup uses the pair, currency and user id, while the offer lookup
 * uses Param's course id and the languages stored in the user summary, which fall back to empty
 * strings. Discounts are copied onto each course's shop item, then courses already present in the
 * user's courseStates are removed.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.offer.OffersCategory
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.userSummary
import com.talveren.app.domain.repositories.UserRepository

import javax.inject.Inject

import timber.log.Timber

class FetchCourseByLangPair @Inject constructor(
    private val courseRepository: CourseRepository,
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
    private val awardsRepository: AwardsRepository
) : UseCase<FetchCourseByLangPair.Param, List<Course>?>() {

    override fun execute(parameters: Param): List<Course>? {
        val userSummary = preferenceRepository.userSummary
        val sourceLanguage = userSummary?.sourceLanguage ?: ""
        val targetLanguage = userSummary?.targetLanguage ?: ""
        val userId = preferenceRepository.currentUserId ?: ""
        val user = userRepository.getUser(userId, true)
        val coursesStates = user?.courseStates ?: listOf()
        // A null course list is the only case that returns null; a missing user or offer list just
        // means no exclusions or no discounts.
        val courseList = courseRepository.getCoursesbyLangPair(
            parameters.sourceLanguage,
            parameters.targetLanguage,
            parameters.currency,
            userId
        )?.toMutableList() ?: return null

        val offers = awardsRepository.getAvailableOffers(
            userId,
            parameters.courseId,
            sourceLanguage,
            targetLanguage
        )
            ?: emptyList()
         var discountList = listOf<OffersCategory>()
        offers
            .forEach { offer ->
                if (offer.offerType == OfferType.DISCOUNT) {
                    offer.offers?.let {
                        discountList = it
                    }
                }

                Timber.d("Offer List")
            }

        courseList.forEach {course ->
            val discountInfo = discountList.firstOrNull { it.shopType == course.shopItem?.shopType }
           if(discountInfo != null){
               val shopItem = course.shopItem?.copy(discount = discountInfo.discountPercent.toString())
               courseList[courseList.indexOf(course)] = course.copy(shopItem = shopItem)
           }
        }

        // For example, with courseStates ids [a] and fetched courses a and b, only b is returned.
        return courseList.filter { !coursesStates.map { courseState -> courseState.courseId }.contains(it.id) }

    }

    data class Param(
        val sourceLanguage: String,
        val targetLanguage: String,
        val currency: String,
        val courseId: String
    )

}
