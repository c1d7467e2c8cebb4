/*
 * Pairs a RewardedField with an optional new value that defaults to null.
 */
package app.events

import com.talveren.app.domain.entities.user.RewardedField

data class UpdateFieldEvent(val field: RewardedField, val newValue: String? = null)
