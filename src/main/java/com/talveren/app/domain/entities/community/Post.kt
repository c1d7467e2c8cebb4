/*
 * Holds one community post with its text, type, author, course, comments, likes, file links, media
 * attributes, question options, tags, dictionary words, ads and coin and count values, nearly all
 * of them nullable.
 */
package com.talveren.app.domain.entities.community

/**
 * Only subType must be non-null; the var fields such as coins, files, isLikedByUser and totalCount
 * can be changed in place, which also changes equals and hashCode.
 */
data class Post(
    val postId: String?,
    val postText: String?,
    val postType: PostType?,
    val subType: PostSubType,
    var coins: Int?,
    var timestamp: Long?,
    val uploadedBy: UploadCommunityDataEntity?,
    val courseCommunityResponseData: CourseCommunityEntity?,
    val comments: List<CommentsCommunityEntity>?,
    val likes: List<LikesCommunityEntity>?,
    var files: List<String>?,
    var thumbNailUrl: String?,
    val questionPostQuestionOptions: List<PostQuestionOption>?,
    val tags: List<String>?,
    val dictionaryWord: List<DictionaryWord>?,
    var isLikedByUser: Boolean = false,
    val imageAttributes: PostImageAttributes?,
    val thumbnailAttributes: ThumbnailAttributes?,
    val videoAttributes: VideoAttributes?,
    var morePostText: Boolean? = null,
    val ads: CommunityAds?,
    val audioAttributes: AudioAttributes?,
    var shareCoins: Int?,
    var totalCount: Int?
)
