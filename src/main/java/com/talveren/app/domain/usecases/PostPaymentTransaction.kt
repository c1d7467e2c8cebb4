/*
 * Records a payment for the current user and course, then refreshes the user and saves the name
 * and phone from the checkout form. For a successful INSTANT_CALL purchase it also flags a pending
 * video call. The return value is whatever the payment repository sends back, whether or not the
 * user update succeeds.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.user.VideoCallData
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository

import javax.inject.Inject

class PostPaymentTransaction @Inject constructor(
    private val userRepository: UserRepository,
    private val paymentRepository: PaymentRepository,
    private val preferenceRepository: PreferenceRepository
) :
    UseCase<PostPaymentTransaction.Param, TransactionItem?>() {

    override fun execute(parameters: Param): TransactionItem? {
        // With no stored user id, nothing is posted and the result is null.
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        val courseId = preferenceRepository.getCurrentCourseId() ?: ""
        val transactionItem =
            paymentRepository.postPaymentDetails(
                parameters.transactionItem.copy(
                    userId = userId,
                    courseId = courseId
                )
            )

        // The user is reloaded with the cache bypassed, so the copy made below starts from fresh
        // data rather than a cached record.
        val currentUser = userRepository.getUser(userId, invalidateCache = true)

        val newUser = currentUser?.let {
            // The same name and phone are also saved as a contact map under the keys "phone" and
            // "name".
            val userExtraInfo = mapOf(
                Pair("phone", parameters.userMobile),
                Pair("name", parameters.userName)
            )
            currentUser.copy(
                name = parameters.userName,
                phone = parameters.userMobile,
                contactDetails = userExtraInfo
            )
        }

        val shopItem = parameters.transactionItem.purchasedItem?.purchaseData

        // The type and status come from the caller's transaction item, not from the repository's
        // response.
        val isVideoCallPurchase =
                shopItem?.shopType == ShopItemType.INSTANT_CALL &&
                parameters.transactionItem.paymentStatus == PaymentStatus.SUCCESS
        val userWithVideoCall =
            if(isVideoCallPurchase) {
                // A missing shop id or duration is stored as an empty id or 0 ms.
                newUser?.copy(
                    hasPendingVideoCall = true,
                    pendingVideoCallData = VideoCallData(
                        shopItemId = shopItem?.id ?: "",
                        durationMs = shopItem?.durationMs ?: 0L
                    )
                )
            } else {
                newUser
            }
        // If the user could not be loaded, no update is made, but the posted transaction is still
        // returned.
        if (userWithVideoCall != null) userRepository.updateUser(userWithVideoCall)

        return transactionItem
    }


    data class Param(
        val userName: String,
        val userMobile: String,
        val transactionItem: TransactionItem
    )
}
