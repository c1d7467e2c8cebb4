// Stand-in for org.webrtc.MediaStream of the WebRTC Android library (not served; the media engine cannot run here):
// the tracks a remote peer sends, grouped under one stream id.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
