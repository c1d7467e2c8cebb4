/*
 * Declares an empty final class with no members or behavior.
 */
package com.talveren.app.presentation.instantvideo.incoming;

public final class IncomingCallMarker {}
