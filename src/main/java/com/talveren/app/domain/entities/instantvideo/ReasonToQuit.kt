/*
 * Defines five fixed ReasonToQuit constants, whose ordinals follow declaration order.
 */
package com.talveren.app.domain.entities.instantvideo

enum class ReasonToQuit {
    NOT_WORKING_PROPERLY, NOISE, NOT_SATISFIED, SESSION_FINISHED, TIMEOUT
}
