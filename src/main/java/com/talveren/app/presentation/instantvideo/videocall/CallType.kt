package com.talveren.app.presentation.instantvideo.videocall

/**
 * Different call types we have
 */
enum class CallType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal-based values.
     */
    SINGLE, GROUP, LARGE_GROUP
}
