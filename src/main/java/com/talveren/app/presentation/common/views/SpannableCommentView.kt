/*
 * Renders a comment's text in this emoji-capable TextView as a spannable string, turning each
 * whitespace-separated word that starts with "mbdl=" into a clickable label and cutting long text
 * behind a more/less toggle. showComment builds the spannable in a main-thread coroutine, then
 * picks one of three toggle layouts from the entity's moreCommentText flag. The nested spans
 * handle clicks: the deep-link span posts a HandleDeepLinkEvent on the default EventBus, while the
 * toggle spans flip moreCommentText on the shared entity and post a NotifyAdapterEvent with the
 * item position. The flag lives on the entity, not the view, and a clicked span never redraws the
 * text itself; the new state shows when showComment is next called with that entity.
 */
package com.talveren.app.presentation.common.views

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.emoji.widget.EmojiTextView
import app.events.HandleDeepLinkEvent
import app.events.NotifyAdapterEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.DictionaryWord
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Must be inflated from a layout, since its only constructor takes a non-null AttributeSet; the
 * view acts as its own coroutine scope.
 */
class SpannableCommentView(context: Context, attrs: AttributeSet) :
    EmojiTextView(context, attrs),
    CoroutineScope {

    /**
     * The context is only the main dispatcher in immediate mode, so launch runs straight away when
     * showComment is already called on the main thread; with no Job in this context, nothing here
     * cancels the launched work.
     */
    override val coroutineContext: MainCoroutineDispatcher = Dispatchers.Main.immediate

    /**
     * Rebuilds the whole text on every call; position is handed only to the toggle spans so their
     * events name the row.
     */
    fun showComment(
        heading: String,
        dictionaryWords: List<DictionaryWord>?,
        commentsList: CommentsCommunityEntity,
        position: Int
    ) {
        launch {
            // Each DeepLinkSpan built below gets its own holder, read only when that span is
            // clicked, so a click yields the mbdl word of its own label.
            val deeplink = Ref.ObjectRef<String>()
            deeplink.element = ""
            val clickable = context.resources.getString(R.string.click_here_deeplink)
            // Splitting on runs of whitespace turns tabs and newlines into single spaces in the
            // output, and every word, the last one included, is followed by one space.
            val hd = heading.split("\\s+".toRegex())
            Timber.d("Heading and size ${hd} ${heading} : ${heading.length}")
            var mSpannable = SpannableStringBuilder()
            // Words starting with "mbdl=" carry a deep link and are shown as a clickable label
            hd.forEach { word ->

                val link = word.startsWith("mbdl=", true)
                if (link) {
                    deeplink.element = word
                    mSpannable.append(clickable + " ")
                } else {
                    mSpannable.append("${word} ")
                }
                if (link) {
                    Timber.d("DeepLink ${mSpannable.length} and ${word.length-1} and ${mSpannable.length-1}")
                    val deeplinkS = DeepLinkSpan(
                        Ref.ObjectRef<String>().apply { element = word }
                    )
                    // The span covers the label just appended but not its trailing space: with a
                    // builder 5 long and a 10-character label, the length becomes 16 and the span
                    // runs from 5 to 15.
                    mSpannable.setSpan(deeplinkS, mSpannable.length- clickable.length-1, mSpannable.length-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            withContext(Dispatchers.Main) {
                // Comments longer than 300 characters get a more/less toggle
                if (mSpannable.length > 300) {
                    val moreSpan: ClickableSpan?
                    val showLess = commentsList.moreCommentText
                    // A null flag means this entity has not been shown with a toggle yet; true
                    // shows the cut text with the more label, false shows the full text with the
                    // less label.
                    if (showLess != null) {
                        if (showLess) {

                            // delete returns the same builder, so t2 and mSpannable are one object
                            // and the offsets below, read from mSpannable after the append, land
                            // on the label; for example, 350 characters cut to 300 plus an
                            // n-character label gives a span from 300 to 300+n.
                            val t2 = mSpannable.delete(300, mSpannable.length)
                            t2.append(resources.getString(R.string.more))
                            moreSpan = CollapseCommentSpan(
                                commentsList,
                                position
                            )
                            t2.setSpan(
                                moreSpan,
                                mSpannable.length - resources.getString(R.string.more).length,
                                mSpannable.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            t2.setSpan(
                                ForegroundColorSpan(Color.DKGRAY),
                                mSpannable.length - resources.getString(R.string.more).length,
                                mSpannable.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // LinkMovementMethod routes touches to the ClickableSpans; without it
                            // neither the deep-link labels nor the toggle label respond.
                            movementMethod =
                                LinkMovementMethod.getInstance()
                            setText(t2, BufferType.SPANNABLE)
                        } else {
                            // The full text is kept here and the less label goes after it, so both
                            // spans start at the old length and end at the new one.
                            val t5 = mSpannable.append(resources.getString(R.string.less))
                            moreSpan =
                                ExpandCommentSpan(
                                    commentsList,
                                    position
                                )
                            t5.setSpan(
                                moreSpan,
                                mSpannable.length - resources.getString(R.string.less).length,
                                mSpannable.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            t5.setSpan(
                                ForegroundColorSpan(Color.GRAY),
                                mSpannable.length - resources.getString(R.string.less).length,
                                mSpannable.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            movementMethod =
                                LinkMovementMethod.getInstance()
                            setText(mSpannable, BufferType.SPANNABLE)
                        }
                    } else {
                        // On first display of a long comment the flag is set to true on the
                        // entity, so later calls take the truncated branch above; then the same
                        // cut-and-label layout is built with the debug span.
                        commentsList.moreCommentText = true
                        val t3 = mSpannable.delete(300, mSpannable.length)
                        t3.append(resources.getString(R.string.more))
                        moreSpan =
                            CollapseCommentDebugSpan(
                                commentsList,
                                position
                            )
                        t3.setSpan(
                            moreSpan,
                            mSpannable.length - resources.getString(R.string.more).length,
                            mSpannable.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        t3.setSpan(
                            ForegroundColorSpan(Color.DKGRAY),
                            mSpannable.length - resources.getString(R.string.more).length,
                            mSpannable.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        movementMethod =
                            LinkMovementMethod.getInstance()
                        setText(t3, BufferType.SPANNABLE)
                    }
                } else {
                    // Comments of 300 characters or fewer, trailing space included, get no toggle,
                    // but the movement method is still needed for any deep-link labels.
                    movementMethod =
                        LinkMovementMethod.getInstance()
                    setText(mSpannable, BufferType.SPANNABLE)
                }
            }
        }
    }


    /**
     * Reads its holder at click time rather than keeping a copy of the string, so it sends
     * whatever element holds when it is tapped.
     */
    class DeepLinkSpan constructor(private val deepLink: Ref.ObjectRef<String>) : ClickableSpan() {
        override fun onClick(widget: View) {
           // Drops everything up to the first "=", so "mbdl=abc" sends "abc" and "mbdl=a=b" sends
           // "a=b".
           val links = deepLink.element.substringAfter("=")
            EventBus.getDefault().post(HandleDeepLinkEvent(links, "post"))
        }


    }

    internal class CollapseCommentSpan(
        private val entity: CommentsCommunityEntity,
        private val position: Int
    ) : ClickableSpan() {
        /**
         * Bound to the more label: setting the flag to false makes the next showComment call
         * render the full text with a less label.
         */
        override fun onClick(widget: View) {
            (entity).moreCommentText = false
            Timber.d("Hello Link Click ${(entity).moreCommentText}")
            EventBus.getDefault()
                .post(NotifyAdapterEvent(position))
        }
    }

    internal class ExpandCommentSpan(
        private val entity: CommentsCommunityEntity,
        private val position: Int
    ) : ClickableSpan() {
        /**
         * Bound to the less label: setting the flag back to true makes the next render cut the
         * text at 300 characters again.
         */
        override fun onClick(widget: View) {
            (entity).moreCommentText = true
            EventBus.getDefault()
                .post(NotifyAdapterEvent(position))
        }
    }

    /**
     * Used only on first display of a long comment; a click does the same as CollapseCommentSpan,
     * setting the flag to false and posting the row position, with a different log line.
     */
    internal class CollapseCommentDebugSpan(
        private val entity: CommentsCommunityEntity,
        private val position: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            (entity).moreCommentText = false
            Timber.d("Hello 2Link Click ${(entity).moreCommentText}")
            EventBus.getDefault()
                .post(NotifyAdapterEvent(position))
        }
    }
}
