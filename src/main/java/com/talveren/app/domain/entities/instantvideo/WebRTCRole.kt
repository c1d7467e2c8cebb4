/*
 * Defines three WebRTCRole constants, whose ordinals follow declaration order.
 */
package com.talveren.app.domain.entities.instantvideo

enum class WebRTCRole {
    PUBLISHER, SUBSCRIBER, MODERATOR
}
