/*
 * Holds one community post as Gson reads it from JSON, with each property bound to its JSON key by
 * @SerializedName. Nested objects and lists are parsed into their own response types. Every
 * property carries @Expose, so a Gson instance set to skip unexposed fields still fills them all.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their keys ("_id" to postId, "videoThumbnail" to
 * thumbnailUrl, "options" to optionCommunityList, "ad" to ads). Every parameter defaults to null,
 * so any key absent from the JSON stays null and callers must null-check each field. The
 * properties are var, so they can be changed after parsing.
 */
data class CommunityPostResponse(
    @Expose
    @SerializedName("_id")
    var postId: String? = null,
    @Expose
    @SerializedName("text")
    var postText: String? = null,
    @Expose
    @SerializedName("type")
    var postType: String? = null,
    @Expose
    @SerializedName("subtype")
    var postSubType: String? = null,
    @Expose
    @SerializedName("coins")
    var coins: Int? = null,
    @Expose
    @SerializedName("timestamp")
    var timestamp: Long? = null,
    @Expose
    @SerializedName("uploaded_by")
    var uploadedBy: UploadCommunityData? = null,
    @Expose
    @SerializedName("course")
    var courseCommunityData: CourseCommunity? = null,
    @Expose
    @SerializedName("comments")
    var comments: List<CommentsCommunityResponse>? = null,
    @Expose
    @SerializedName("likes")
    var likes: List<LikesCommunityResponse>? = null,
    @Expose
    @SerializedName("files")
    var files: List<String>? = null,
    @Expose
    @SerializedName("videoThumbnail")
    var thumbnailUrl: String?=null,
    @Expose
    @SerializedName("options")
    var optionCommunityList: List<OptionCommunityResponse>? = null,
    @Expose
    @SerializedName("tags")
    var tags: List<String>? = null,
    @Expose
    @SerializedName("dictionary_words")
    var dictionaryWords: List<DictionaryWordResponse>? = null,
    @Expose
    @SerializedName("image_attributes")
    var imageAttributes: ImageAttributes? = null,
    @Expose
    @SerializedName("thumbnail_attributes")
    var thumbnailAttributes: ThumbnailAttributes? = null,
    @Expose
    @SerializedName("video_attributes")
    var videoAttributes: VideoAttributes? = null,
    @Expose
    @SerializedName("ad")
    var ads: Ads? = null,
    @Expose
    @SerializedName("audio_attributes")
    var audioAttributes: AudioAttributes? = null,
    @Expose
    @SerializedName("share_coins")
    var shareCoins : Int? = null
)
