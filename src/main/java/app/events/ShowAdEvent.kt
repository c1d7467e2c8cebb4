/*
 * Wraps one ad type as a value-compared event.
 */
package app.events

import com.talveren.app.domain.entities.AdType

data class ShowAdEvent (
    val adType: AdType
)
