/*
 * Enumerates ten post formats, from text and media kinds to MCQ, poll and ads.
 */
package com.talveren.app.domain.entities.community

enum class PostType{
    TEXT,
    IMAGE,
    MCQ,
    VIDEO,
    GIF,
    AUDIO,
    AD,
    ACTIVITY,
    POLL,
    UNDEFINED
}
