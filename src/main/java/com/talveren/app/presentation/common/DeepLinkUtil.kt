package com.talveren.app.presentation.common

/** Links to community posts that people share out of the app. */
object DeepLinkUtil {
    /** The public link of a post; source tells which share button made it. */
    fun createPostLink(postId: String, source: String) = "https://www.share.example/post/$postId?source=$source"
}
