/*
 * Bundles a session's started and finished flags with its timeToStart and timeToFinish values.
 */
package com.talveren.app.presentation.instantvideo.videocall

data class SessionTime(val hasSessionStarted: Boolean,
                       val sessionFinished: Boolean,
                       val timeToStart: Long,
                       val timeToFinish: Long)
