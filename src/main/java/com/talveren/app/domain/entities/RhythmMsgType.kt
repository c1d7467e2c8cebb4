/*
 * Defines eight message-kind constants; their ordinals follow the declaration order.
 */
package com.talveren.app.domain.entities

enum class RhythmMsgType {
    TEXT, CACHEDAUDIO, DBDNSA, AUDIO, VIDEO,LOADING,IMAGE,GIF
}
