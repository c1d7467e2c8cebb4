/*
 * Holds the YouTube video id read from "youtube_video_id", which may be null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoAttributes(
    @Expose
    @SerializedName("youtube_video_id")
    var youtubeVideoId: String? = null,
)
