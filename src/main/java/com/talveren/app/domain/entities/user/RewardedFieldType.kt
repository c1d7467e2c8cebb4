/*
 * Enumerates the kinds a RewardedField can have; whatever the kind, its value is held as a
 * nullable string.
 */
package com.talveren.app.domain.entities.user

enum class RewardedFieldType {
    NAME,
    EMAIL,
    PROFESSION,
    MOBILE_NUMBER,
    IMAGE,
    AGE,
    GENDER,
    CITY,
    FACEBOOK,
    GOOGLE
}
