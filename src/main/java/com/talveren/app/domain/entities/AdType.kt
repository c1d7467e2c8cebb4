/*
 * Enumerates three ad kinds: interstitial, rewarded and banner.
 */
package com.talveren.app.domain.entities

enum class AdType {
    INTERSTITIAL,
    REWARDED,
    BANNER
}
