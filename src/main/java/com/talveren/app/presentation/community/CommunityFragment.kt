package com.talveren.app.presentation.community

import android.content.Context
import com.talveren.app.domain.entities.community.Post
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AsyncContext
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber
import util.saveBitmapToCacheDir

/**
 * Saves the fragment's share bitmap as "screenshot.jpg" in the cache dir, then tracks and shares
 * the post. fileRef lets the caller read the saved File afterwards.
 */
class ScreenshotShareTask(
    private val post: Post,
    private val fileRef: Ref.ObjectRef<File>,
    private val shareWhatsApp: Boolean,
    private val fragment: CommunityFragment
) : Function1<AsyncContext<Context>, Unit> {

    override fun invoke(p1: AsyncContext<Context>) {
        captureScreenshot(p1)
    }

    private fun captureScreenshot(p1: AsyncContext<Context>) {
        fileRef.element = saveBitmapToCacheDir(
            fragment.getShareBitmap(),
            "screenshot.jpg",
            fragment.context
        )
        // Tracking and sharing run on the UI thread. If the fragment has no context, nothing after
        // the save runs.
        fragment.context?.runOnUiThread {
            Timber.d("File Path ${fileRef.element} ")
            // A null shareCoins counts as -1. For example 5 gives true, while 0 or null gives
            // false.
            val isMonetize = (post.shareCoins ?: -1) > 0
            if (shareWhatsApp) {
                fragment.trackPostEventFrom(
                    post.postId.orEmpty(),
                    isClick = true,
                    event = "post_shared_whatsapp",
                    isMonetize,
                    post.postType.toString(),
                    post.shareCoins.toString(),
                )

                fragment.shareWhatsAppFromCallback(post, fileRef.element)
            } else {
                // Unlike the WhatsApp path, which tracks with an empty id, this path skips
                // tracking when postId is null.
                post.postId?.let {
                    fragment.trackPostEventFrom(
                        it,
                        isClick = true,
                        event = "post_shared",
                        isMonetize,
                        post.postType.toString(),
                        post.shareCoins.toString(),
                    )
                }

                fragment.sharePostFromCallback(post, fileRef.element)
            }
        }
    }
}
