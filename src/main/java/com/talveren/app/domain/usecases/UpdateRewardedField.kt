/*
 * Saves one profile field on the user and pays coins the first time that field is filled. execute
 * resolves the user, reads a fresh copy, applies the trimmed value, and compares the field before
 * and after through the paired currentValue and withValue mappings. It saves the new value and the
 * coin balance in a single updateUser call. Only after that save succeeds, and only when coins
 * were earned, does it post a FREE payment transaction.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.entities.user.RewardedFieldType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

/**
 * Saves one profile field; filling a field that was empty earns [COINS_PER_FIELD] coins, recorded
 * as a FREE transaction.
 */
class UpdateRewardedField @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val paymentRepository: PaymentRepository,
    private val userRepository: UserRepository
) : UseCase<UpdateRewardedField.Param, UpdateRewardedField.Outcome>() {

    /**
     * user may be null, in which case the current user id from preferences is used.
     */
    data class Param(val fieldType: RewardedFieldType, val value: String, val user: User?)

    /**
     * coinsAwarded is 0 whenever nothing was paid, including on failure.
     */
    data class Outcome(val success: Boolean, val coinsAwarded: Int)

    override fun execute(parameters: Param): Outcome {
        val userId = parameters.user?.id ?: preferenceRepository.getCurrentUserId() ?: return Outcome(false, 0)
        /**
         * Reads the user with invalidateCache = true rather than trusting the passed user, so the
         * blank check runs against the repository's copy.
         */
        val user = userRepository.getUser(userId, invalidateCache = true) ?: return Outcome(false, 0)
        /**
         * A value that is empty after trimming fails without saving anything.
         */
        val value = parameters.value.trim().takeIf { it.isNotEmpty() } ?: return Outcome(false, 0)
        /**
         * Coins are paid only when the field was blank before and is non-blank after. For example,
         * an empty CITY set to "Paris" earns 5, while AGE set to "abc" earns 0 because toIntOrNull
         * yields null.
         */
        val coins = if (currentValue(user, parameters.fieldType).isNullOrBlank() &&
            !currentValue(withValue(user, parameters.fieldType, value), parameters.fieldType).isNullOrBlank()) COINS_PER_FIELD else 0
        /**
         * The balance grows in the same write as the field, so a failed update pays nothing and
         * posts no transaction.
         */
        val updated = userRepository.updateUser(withValue(user, parameters.fieldType, value).copy(coins = user.coins + coins))
            ?: return Outcome(false, 0)
        if (coins > 0) {
            val item = ShopItem("", "", "", "", "$coins", coins, "", "FREE", "", "", "$coins", "Profile",
                parameters.fieldType.name, "Profile field filled", "", ShopItemType.MISC, null, updated.currentCourseId, 0L)
            // The result of posting is not checked, so Outcome stays successful either way.
            paymentRepository.postPaymentDetails(TransactionItem(null, userId, updated.currentCourseId, PaymentMethod.FREE,
                PaymentStatus.SUCCESS, null, null, null, coins, false, PurchasedItem("", "", item), System.currentTimeMillis(),
                CoinsTransactionStatus.ADDED, coins))
        }
        return Outcome(true, coins)
    }

    /**
     * Maps each field type to the user property it is stored in; AGE is read as text so that every
     * field can go through the same blank check.
     */
    private fun currentValue(user: User, type: RewardedFieldType): String? = when (type) {
        RewardedFieldType.NAME -> user.name
        RewardedFieldType.EMAIL -> user.email
        RewardedFieldType.PROFESSION -> user.profession
        RewardedFieldType.MOBILE_NUMBER -> user.phone
        RewardedFieldType.IMAGE -> user.imageUrl
        RewardedFieldType.AGE -> user.age?.toString()
        RewardedFieldType.GENDER -> user.gender
        RewardedFieldType.CITY -> user.city
        RewardedFieldType.FACEBOOK -> user.facebookId
        RewardedFieldType.GOOGLE -> user.googleId
    }

    /**
     * The counterpart of currentValue: both must map a type to the same property, or the
     * before-and-after comparison breaks.
     */
    private fun withValue(user: User, type: RewardedFieldType, value: String): User = when (type) {
        RewardedFieldType.NAME -> user.copy(name = value)
        RewardedFieldType.EMAIL -> user.copy(email = value)
        RewardedFieldType.PROFESSION -> user.copy(profession = value)
        RewardedFieldType.MOBILE_NUMBER -> user.copy(phone = value)
        RewardedFieldType.IMAGE -> user.copy(imageUrl = value)
        RewardedFieldType.AGE -> user.copy(age = value.toIntOrNull())
        RewardedFieldType.GENDER -> user.copy(gender = value)
        RewardedFieldType.CITY -> user.copy(city = value)
        RewardedFieldType.FACEBOOK -> user.copy(facebookId = value)
        RewardedFieldType.GOOGLE -> user.copy(googleId = value)
    }

    companion object {
        const val COINS_PER_FIELD = 5
    }
}
