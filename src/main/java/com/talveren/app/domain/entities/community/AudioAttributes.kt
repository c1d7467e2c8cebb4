/*
 * Immutable value holding a non-null Long duration and an optional formatted text form of it.
 */
package com.talveren.app.domain.entities.community

data class AudioAttributes(val duration: Long, val formattedDuration: String?)
