/*
 * Renders post text into a spannable with tappable dictionary words, tappable deep-link
 * placeholders and a more/less toggle for long text, and reports every tap through the EventBus
 * instead of handling it here. linkifyText builds the text word by word, then uses the post's
 * morePostText flag to pick the collapsed or expanded form and sets it on the view. Taps on the
 * toggle only flip that flag on the passed Post and post NotifyAdapterEvent, so the view changes
 * only when linkifyText is called again for that post.
 */
package com.talveren.app.presentation.common.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.emoji.widget.EmojiTextView
import com.talveren.app.R
import com.talveren.app.domain.entities.community.DictionaryWord
import com.talveren.app.domain.entities.community.Post
import app.events.HandleDeepLinkEvent
import app.events.NotifyAdapterEvent
import app.events.ShowDictionaryDialogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class SpannableTextView(context: Context?, attrs: AttributeSet?) : EmojiTextView(context, attrs),
    CoroutineScope {

    /**
     * Expects heading to be space-separated words, and position is only handed back inside
     * NotifyAdapterEvent. When called from the main thread the body starts at once because of the
     * immediate dispatcher in coroutineContext.
     */
    fun linkifyText(heading: String, dictWords: List<DictionaryWord>?, community: Post, position: Int) {
        launch {
            // A null dictWords leaves this null, so no word becomes a dictionary link.
            val dictionaryWords = dictWords?.map { it.word }
            var deepLink = ""
            val clickHereStr =
                context.resources.getString(R.string.click_here_deeplink)
            // Despite the name this holds the words themselves, not a count.
            val splitCount = splitWords(heading)
            Timber.d("Heading and size $splitCount $heading : ${heading.length}")
            val builder = SpannableStringBuilder()
            // Each word is appended trimmed with one trailing space, so runs of spaces collapse to
            // one and the built text always ends in a space.
            splitCount.forEach { s ->
                if (s.trim().contains("mbdl=", ignoreCase = true)) {
                    deepLink = s.trim()
                    builder.append("$clickHereStr ")
                } else
                    builder.append("${s.trim()} ")
                // Matching is exact and case-sensitive against the dictionary strings. The range
                // covers the word just appended without its trailing space: with "hi " already
                // built and "cat" added, the length is 7 and the span runs from 3 to 6.
                if (dictionaryWords?.contains(s.trim()) == true) {
                    builder.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            val clickedWord = s.trim()
                            // Takes the language of the first entry with this word and falls back
                            // to english when none is set.
                            val wordLang =
                                dictWords?.firstOrNull { it.word == clickedWord }?.language
                                    ?: "english"
                            EventBus.getDefault().post(
                                ShowDictionaryDialogEvent(
                                    clickedWord,
                                    wordLang
                                )
                            )
                        }
                    }, builder.length - s.length - 1, builder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                } else if (s.trim().contains("mbdl=", ignoreCase = true)) {
                    // Reached only for words that are not dictionary words, and the span covers
                    // the click-here string just appended, again leaving out the trailing space.
                    Timber.d("DeepLink ${builder.length} and ${s.length - 1} and ${builder.length - 1}")
                        builder.setSpan(object : ClickableSpan() {
                            override fun onClick(view: View) {
                                // The link is everything after the first '=', so mbdl=abc gives
                                // abc.
                                val link = s.trim().substringAfter("=")
                                EventBus.getDefault().post(HandleDeepLinkEvent(link, "post"))
                            }
                        }, builder.length - clickHereStr.length - 1, builder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

            }
            withContext(Dispatchers.Main) {
                // Texts longer than 300 characters are collapsed behind a "more" link
                if (builder.length > 300) {
                    // True means collapsed and false means expanded, while null means the post has
                    // not been shown yet and is handled like collapsed below.
                    if (community.morePostText != null) {
                        if (community.morePostText!!) {
                            val more = context.resources.getString(R.string.more)
                            val spanTxt =
                                builder.delete(300, builder.length).append(more)
                            spanTxt.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(view: View) {
                                        // The tap only marks the post as expanded and posts the
                                        // row position; this view's text is not redrawn here.
                                        community.morePostText = false
                                        Timber.d("Hello Link Click ${community.morePostText}")
                                        EventBus.getDefault().post(NotifyAdapterEvent(position))
                                    }
                                },
                                builder.length - more.length,
                                builder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // Colours the same range that the click span covers.
                            spanTxt.setSpan(
                                ForegroundColorSpan(Color.DKGRAY),
                                builder.length - more.length,
                                builder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // LinkMovementMethod is what lets the ClickableSpans receive taps, and
                            // without it they do nothing.
                            movementMethod = LinkMovementMethod.getInstance()
                            setText(spanTxt, BufferType.SPANNABLE)
                        } else {
                            // The expanded form keeps the full text and adds the less string after
                            // the final space.
                            val less = context.resources.getString(R.string.less)
                            builder.append(less)
                            builder.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(view: View) {
                                        // Tapping less puts the flag back to collapsed.
                                        community.morePostText = true
                                        EventBus.getDefault().post(NotifyAdapterEvent(position))
                                        Timber.d("Hello 1 Link Click ${community.morePostText}")
                                    }

                                },
                                builder.length - less.length,
                                builder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )

                            builder.setSpan(
                                ForegroundColorSpan(Color.GRAY),
                                builder.length - less.length,
                                builder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            movementMethod = LinkMovementMethod.getInstance()
                            setText(builder, BufferType.SPANNABLE)
                        }

                    } else {
                        // On the first display of a long post the flag is recorded as collapsed,
                        // so later binds take the branch above.
                        community.morePostText = true
                        val more = context.resources.getString(R.string.more)
                        val spanTxt = builder.delete(300, builder.length).append(more)
                        spanTxt.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(view: View) {
                                    community.morePostText = false
                                    Timber.d("Hello 2Link Click ${community.morePostText}")
                                    EventBus.getDefault().post(NotifyAdapterEvent(position))
                                }
                            },
                            builder.length - more.length,
                            builder.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spanTxt.setSpan(
                            ForegroundColorSpan(Color.DKGRAY),
                            builder.length - more.length,
                            builder.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        movementMethod = LinkMovementMethod.getInstance()
                        setText(spanTxt, BufferType.SPANNABLE)

                    }
                } else {
                    // Text of 300 characters or fewer is shown in full with no toggle, whatever
                    // the flag says.
                    movementMethod = LinkMovementMethod.getInstance()
                    setText(builder, BufferType.SPANNABLE)
                }
            }
        }
    }

    /**
     * Trims the text, splits on single spaces only and drops empty or blank pieces, so "  a  b "
     * gives [a, b] and an empty text gives an empty list. Tabs and newlines stay inside the
     * pieces.
     */
    fun splitWords(text: String): List<String> {
        return text.trim().splitToSequence(' ').filter { it.isNotEmpty() }.filter { !it.isBlank() }.toList()
    }

    /**
     * With Main.immediate, launched work is not dispatched again when the caller is already on the
     * main thread.
     */
    override val coroutineContext = Dispatchers.Main.immediate
}
