/*
 * Declares an empty final class with no members.
 */
package com.talveren.webrtc;

public final class WebRtcConstants {}
