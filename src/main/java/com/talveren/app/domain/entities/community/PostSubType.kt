/*
 * Enumerates thirteen post subtypes, most naming user events such as finishing lessons, earning
 * rewards, purchases, bookings and answering questions.
 */
package com.talveren.app.domain.entities.community

enum class PostSubType {
    YOUTUBE,
    FINISH_COURSE,
    FINISH_GRAMMAR_LESSON,
    FINISH_CONVERSATION_LESSON,
    AWARDED_SPECIAL_DAILY_REWARD,
    AWARDED_GENERAL_DAILY_REWARD,
    REDEEM_COINS,
    FINISH_PRACTICE,
    PURCHASE_SHOP_ITEM,
    FINISHED_GRAMMAR_UNIT,
    SESSION_BOOKED,
    QUESTION_ANSWERED,
    DEFAULT
}
