/*
 * Holds one comment's data, with every field nullable; equality and copy come from the data class.
 */
package com.talveren.app.domain.entities.community

data class CommentsCommunityEntity(
    val commentId :String?,
    val userId:String?,
    val userName:String?,
    val profilePicUrl:String?,
    val is_teacher:Boolean?,
    val timestamp:Long?,
    val commentText:String?,
    var moreCommentText:Boolean? = null
)
