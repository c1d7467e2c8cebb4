/*
 * Stages of the incoming call screen; each picks its own status text.
 */
package com.talveren.app.presentation.instantvideo.incoming

enum class CallPhase {
    INCOMING,
    ACCEPTING,
    CONNECTING,
}
