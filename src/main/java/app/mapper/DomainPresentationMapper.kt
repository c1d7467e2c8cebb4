/*
 * Converts between domain entities and presentation models for course questions, quiz attempts,
 * shop catalogues, banners, purchases and payment transactions. The class holds no state, so a
 * single injected instance can serve any caller. List mappers delegate element by element to
 * single-item mappers, and nested objects such as question content, options, dialogues,
 * availability, purchased items and Paytm details are converted by calling the matching method.
 * Shop items, availability, purchased items, Paytm details and transactions are also mapped back
 * to the domain, so a transaction can go to the presentation layer and back through
 * toTransactionItemPresentation and toTransactionItem.
 */
package app.mapper

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.domain.entities.course.Feedback
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionContent
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.Availability
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.presentation.model.BannerItem
import com.talveren.app.presentation.model.PaytmDetailsPresentation
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.model.course.DialoguePresentation
import com.talveren.app.presentation.model.course.FeedbackPresentation
import com.talveren.app.presentation.model.course.QuestionAttemptResultPresentation
import com.talveren.app.presentation.model.course.QuestionContentPresentation
import com.talveren.app.presentation.model.course.QuestionOptionPresentation
import com.talveren.app.presentation.model.course.QuestionPresentation
import com.talveren.app.presentation.model.shopdata.AvailabilityPresentation
import com.talveren.app.presentation.model.shopdata.PurchasedItem
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import com.talveren.app.presentation.model.shopdata.ShopPresentation

import javax.inject.Inject

class DomainPresentationMapper @Inject constructor() {
    /**
     * Dialogues are converted twice, once for the eighth argument and once for the last, and each
     * call builds its own list. The tenth argument is always null whatever the input. Feedback
     * always becomes a non-null FeedbackPresentation, because toFeedbackPresentation wraps even a
     * null value.
     */
    fun toQuestionPresentation(fromQuestion: Question,): QuestionPresentation = QuestionPresentation(
        fromQuestion.id,
        fromQuestion.typeCode,
        fromQuestion.difficulty,
        fromQuestion.instruction,
        fromQuestion.tags,
        toQuestionContentPresentations(fromQuestion.content),
        toQuestionOptionPresentations(fromQuestion.options),
        toDialoguePresentations(fromQuestion.dialogues),
        toFeedbackPresentation(fromQuestion.feedback),
        null,
        fromQuestion.unitIndex,
        fromQuestion.isExample,
        toDialoguePresentations(fromQuestion.dialogues)
    )

    /**
     * Copies the six fields in the same order that toAvailability uses, so the start and end date
     * and hour values keep their places in both directions.
     */
    fun toAvailabilityPresentation(fromitems: Availability) =AvailabilityPresentation(
        fromitems.startDate,fromitems.endDate,  fromitems.startHour, fromitems.endHour,fromitems.hourFormat,fromitems.dateFormat
    )

    /**
     * Inverse of toAvailabilityPresentation, used by toShopItem when a presentation shop item is
     * turned back into a domain entity.
     */
    fun toAvailability(fromitems: AvailabilityPresentation) =Availability(
        fromitems.startDate,fromitems.endDate,  fromitems.startHour,
        fromitems.endHour,fromitems.hourFormat,fromitems.dateFormat
    )

    /**
     * Reuses the question mapper for the nested question and the option mapper for the options
     * chosen in the attempt. isCorrect and score are copied unchanged.
     */
    fun toQuestionAttemptResultPresentation(
        fromAttemptResult: QuestionAttemptResult
    ): QuestionAttemptResultPresentation = QuestionAttemptResultPresentation(
        toQuestionPresentation(fromAttemptResult.question),
        fromAttemptResult.isCorrect,
        toQuestionOptionPresentations(fromAttemptResult.attemptOptions),
        fromAttemptResult.score
    )

    /**
     * A null input list yields null rather than an empty list, unlike the shop list mappers below.
     * An empty list yields an empty list, and banner order is kept.
     */
    fun toBannerItems(fromOffers: List<GetBannerDetailsEntity>?) = fromOffers?.map { fromOffer ->
        toBannerItem(fromOffer)
    }


    /**
     * Keeps the order of the input options; an empty list maps to an empty list.
     */
    fun toQuestionOptionPresentations(fromOption: List<QuestionOption>) = fromOption.map {
        fromQuestionOption -> toQuestionOptionPresentation(fromQuestionOption)
    }

    /**
     * Option-level feedback is passed through unchanged, unlike question-level feedback, which is
     * wrapped by toFeedbackPresentation.
     */
    fun toQuestionOptionPresentation(fromOffer: QuestionOption) = QuestionOptionPresentation(
        fromOffer.optionId,
        fromOffer.order,
        fromOffer.text,
        fromOffer.image,
        fromOffer.audio,
        fromOffer.feedback
    )

    /**
     * Keeps content order; an empty list maps to an empty list.
     */
    fun toQuestionContentPresentations(fromContent: List<QuestionContent>) = fromContent.map {
        fromQuestionContent -> toQuestionContentPresentation(fromQuestionContent)
    }

    /**
     * Copies fifteen fields positionally, including correctOptions and the source and target texts
     * and languages, with no conversion of any of them.
     */
    fun toQuestionContentPresentation(content: QuestionContent) = QuestionContentPresentation(
        content.text,
        content.image,
        content.audio,
        content.video,
        content.correctOptions,
        content.speakerName,
        content.speakerGender,
        content.textColor,
        content.backgroundColor,
        content.sourceText,
        content.targetText,
        content.targetLanguage,
        content.sourceLanguage,
        content.textTargetScript,
        content.videoThumbnail
    )

    /**
     * A null dialogue list yields null, and that null is passed straight into both dialogue slots
     * of QuestionPresentation.
     */
    fun toDialoguePresentations(fromDialogue: List<Dialogue>?) = fromDialogue?.map {
        dialogue -> toDialoguePresentation(dialogue)
    }

    fun toDialoguePresentation(dialogue: Dialogue) = DialoguePresentation(
        dialogue.id,
        dialogue.audio,
        dialogue.textSource,
        dialogue.textTarget,
        dialogue.speakerName,
        dialogue.speakerGender,
        dialogue.speakerImage,
        dialogue.chatBubbleColor
    )

    /**
     * Accepts a null Feedback and then returns a FeedbackPresentation whose correct and incorrect
     * are both null, so the result itself is never null.
     */
    fun toFeedbackPresentation(fromFeedback: Feedback?) = FeedbackPresentation(
        fromFeedback?.correct,
        fromFeedback?.incorrect
    )
    /**
     * A null list becomes an empty list. Each element goes through the lenient
     * toShopItemPresentationSafe, so missing amounts and durations are filled in with zeros.
     */
    fun toShopItemPresentations(fromList: List<ShopItem>?): List<ShopItemPresentation> = fromList?.map {
        fromShopItem -> toShopItemPresentationSafe(fromShopItem)
    } ?: emptyList()
    /**
     * A null list becomes an empty list rather than null.
     */
    fun toShopPresentations(fromShop: List<Shop>?): List<ShopPresentation> = fromShop?.map {
        shop -> toShopPresentation(shop)
    } ?: emptyList()

    /**
     * Null items stay null because let is skipped. A non-null list, even an empty one, is
     * converted through toShopItemPresentations.
     */
    fun toShopPresentation(fromShop: Shop): ShopPresentation = ShopPresentation(
        fromShop.displayText,
        fromShop.image,
        fromShop.id,
        fromShop.type,
        fromShop.clickAction,
        fromShop.name,
        fromShop.slug,
        fromShop.shopType,
        fromShop.items?.let { toShopItemPresentations(it) }
    )

    /**
     * Accepts a null item. With null input, every field is null except amount, which becomes 0,
     * and durationMs, which becomes 0L. For example, an item with amount null and durationMs 5000
     * maps to amount 0 and durationMs 5000.
     */
    fun toShopItemPresentationSafe(fromItem: ShopItem?): ShopItemPresentation {
        return ShopItemPresentation(

                fromItem?.name,

                fromItem?.displayText,

                fromItem?.image,

                fromItem?.clickAction,

                fromItem?.price,

                fromItem?.amount ?: 0,

                fromItem?.discount,

                fromItem?.currency,

                fromItem?.id,

                fromItem?.duration,

                fromItem?.coins,

                fromItem?.title,

                fromItem?.itemText,

                fromItem?.subtitle,

                fromItem?.description,

                fromItem?.shopType,

                fromItem?.availability?.let {

                // Builds availability inline instead of calling toAvailabilityPresentation, so any
                // change to the field order there must be repeated here.
                AvailabilityPresentation(

                        it.startDate,

                        it.endDate,

                        it.startHour,

                        it.endHour,

                        it.hourFormat,

                        it.dateFormat

                )
            },

                fromItem?.courseId,

                fromItem?.durationMs ?: 0L

        )
    }

    /**
     * The non-null variant: amount and durationMs are copied without defaults.
     * toPurchasedItemPresentation uses this one, so purchase data and catalogue items may treat
     * missing values differently.
     */
    fun toShopItemPresentation(fromShopItem: ShopItem): ShopItemPresentation = ShopItemPresentation(
        fromShopItem.name,
        fromShopItem.displayText,
        fromShopItem.image,
        fromShopItem.clickAction,
        fromShopItem.price,
        fromShopItem.amount,
        fromShopItem.discount,
        fromShopItem.currency,
        fromShopItem.id,
        fromShopItem.duration,
        fromShopItem.coins,
        fromShopItem.title,
        fromShopItem.itemText,
        fromShopItem.subtitle,
        fromShopItem.description,
        fromShopItem.shopType,
        fromShopItem.availability?.let { toAvailabilityPresentation(it) },
        fromShopItem.courseId,
        fromShopItem.durationMs
    )
    /**
     * Copies the nine banner fields one-to-one; isActive, validTill and countDown are not
     * interpreted here.
     */
    fun toBannerItem(fromOffer: GetBannerDetailsEntity): BannerItem = BannerItem(
        fromOffer.id,
        fromOffer.image,
        fromOffer.deepLink,
        fromOffer.order,
        fromOffer.summary,
        fromOffer.coins,
        fromOffer.isActive,
        fromOffer.validTill,
        fromOffer.countDown
    )
    /**
     * Null purchaseData gives a PurchasedItem with no shop item, while the booking date and time
     * are always copied.
     */
    fun toPurchasedItemPresentation(fromPurchasedItem: com.talveren.app.domain.entities.payment.PurchasedItem):PurchasedItem=PurchasedItem(
        fromPurchasedItem.bookingDate,
        fromPurchasedItem.bookingTime,
        fromPurchasedItem.purchaseData?.let { toShopItemPresentation(it) }
    )
    /**
     * Its body is identical to toPurchasedItemDomain, and toTransactionItem uses this one.
     */
    fun toPurchasedItemEntity(fromPurchasedItem: PurchasedItem)= com.talveren.app.domain.entities.payment.PurchasedItem(
        fromPurchasedItem.bookingDate,
        fromPurchasedItem.bookingTime,
        fromPurchasedItem.shopItem?.let { toShopItem(it) }
    )
    /**
     * The presentation's imageUrl and priceText fill the domain's image and price positions,
     * mirroring the image and price reads in the forward mappers.
     */
    fun toShopItem(fromShopItem: ShopItemPresentation): ShopItem = ShopItem(
        fromShopItem.name,
        fromShopItem.displayText,
        fromShopItem.imageUrl,
        fromShopItem.clickAction,
        fromShopItem.priceText,
        fromShopItem.amount,
        fromShopItem.discount,
        fromShopItem.currency,
        fromShopItem.id,
        fromShopItem.duration,
        fromShopItem.coins,
        fromShopItem.title,
        fromShopItem.itemText,
        fromShopItem.subtitle,
        fromShopItem.description,
        fromShopItem.shopType,
        fromShopItem.availability?.let { toAvailability(it) },
        fromShopItem.courseId,
        fromShopItem.durationMs
    )
    /**
     * The upper-case field names are the same on both sides, and the fourteen values are copied in
     * matching order.
     */
    fun toPaytmDetailsPresentation(fromPaytmTransactionReverify: PaytmDetails) = PaytmDetailsPresentation(
        fromPaytmTransactionReverify.TXNID,
        fromPaytmTransactionReverify.BANKTXNID,
        fromPaytmTransactionReverify.ORDERID,
        fromPaytmTransactionReverify.TXNAMOUNT,
        fromPaytmTransactionReverify.STATUS,
        fromPaytmTransactionReverify.TXNTYPE,
        fromPaytmTransactionReverify.GATEWAYNAME,
        fromPaytmTransactionReverify.RESPCODE,
        fromPaytmTransactionReverify.RESPMSG,
        fromPaytmTransactionReverify.BANKNAME,
        fromPaytmTransactionReverify.MID,
        fromPaytmTransactionReverify.PAYMENTMODE,
        fromPaytmTransactionReverify.REFUNDAMT,
        fromPaytmTransactionReverify.TXNDATE
    )
    /**
     * Exact inverse of toPaytmDetailsPresentation, field for field.
     */
    fun toPaytmDetails(fromPaytmTransactionReverify: PaytmDetailsPresentation) = PaytmDetails(
        fromPaytmTransactionReverify.TXNID,
        fromPaytmTransactionReverify.BANKTXNID,
        fromPaytmTransactionReverify.ORDERID,
        fromPaytmTransactionReverify.TXNAMOUNT,
        fromPaytmTransactionReverify.STATUS,
        fromPaytmTransactionReverify.TXNTYPE,
        fromPaytmTransactionReverify.GATEWAYNAME,
        fromPaytmTransactionReverify.RESPCODE,
        fromPaytmTransactionReverify.RESPMSG,
        fromPaytmTransactionReverify.BANKNAME,
        fromPaytmTransactionReverify.MID,
        fromPaytmTransactionReverify.PAYMENTMODE,
        fromPaytmTransactionReverify.REFUNDAMT,
        fromPaytmTransactionReverify.TXNDATE
    )

    /**
     * Produces the same result as toPurchasedItemEntity.
     */
    fun toPurchasedItemDomain(fromPurchasedItem: PurchasedItem)= com.talveren.app.domain.entities.payment.PurchasedItem(
        fromPurchasedItem.bookingDate,
        fromPurchasedItem.bookingTime,
        fromPurchasedItem.shopItem?.let { toShopItem(it) }
    )
    /**
     * Here `?.let { it }` returns the property's own value, and null stays null. Paytm details and
     * the purchased item are converted by the domain-direction mappers.
     */
    fun toTransactionItem(fromTransactionItem: TransactionItemPresentation):TransactionItem=
        TransactionItem(
            fromTransactionItem.id,
            fromTransactionItem.userId,
            fromTransactionItem.courseId,
            fromTransactionItem.paymentMethod?.let { it },
            fromTransactionItem.paymentStatus?.let { it },
            fromTransactionItem.paytmOrderId,
            fromTransactionItem.razorpayPaymentId,
            fromTransactionItem.paytmPaymentDetails?.let { toPaytmDetails(it) },
            fromTransactionItem.amount,
            fromTransactionItem.isFree,
            when(fromTransactionItem.purchasedItem){
                // A null purchased item stays null.
                null->null
                else -> {
                    // In this branch the property is smart-cast to non-null, which requires it to
                    // be a stable val.
                    toPurchasedItemEntity(fromTransactionItem.purchasedItem)
                }
            },
            fromTransactionItem.timestamp,
            fromTransactionItem.coinsTransactionStatus,
            fromTransactionItem.coinsAmount,
        )
    /**
     * Mirrors toTransactionItem in the opposite direction, with the same argument order, so the
     * two stay aligned for round trips.
     */
    fun toTransactionItemPresentation(fromTransactionItem: TransactionItem): TransactionItemPresentation =
        TransactionItemPresentation(
            fromTransactionItem.id,
            fromTransactionItem.userId,
            fromTransactionItem.courseId,
            fromTransactionItem.paymentMethod?.let { it },
            fromTransactionItem.paymentStatus?.let { it },
            fromTransactionItem.paytmOrderId,
            fromTransactionItem.razorpayPaymentId,
            fromTransactionItem.paytmPaymentDetails?.let { toPaytmDetailsPresentation(it) },
            fromTransactionItem.amount,
            fromTransactionItem.isFree,
            when(fromTransactionItem.purchasedItem){
                null->null
                else -> {
                    // Uses the strict toShopItemPresentation through toPurchasedItemPresentation,
                    // so a missing amount is not replaced by 0 here.
                    toPurchasedItemPresentation(fromTransactionItem.purchasedItem)
                }
            },
            fromTransactionItem.timestamp,
            fromTransactionItem.coinsTransactionStatus,
            fromTransactionItem.coinsAmount,
        )
}
