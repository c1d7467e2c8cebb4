/*
 * Holds two non-null Long values, commentLength and captionLength, with value-based equality.
 */
package com.talveren.app.domain.entities.community

data class CommunityParams(val commentLength: Long, val captionLength:Long)
