/*
 * Covers screens reached from the Community feed. These are a person's wall opened by tapping a
 * post's author, reporting that person, a single post opened by navigation intent, and the
 * dictionary popup opened by tapping a word. Wall tests share openAshasWall, which waits until the
 * wall lists both of that author's posts. The trimmer test uses a bundled MP4 and registers its
 * duration with Robolectric's shadows. It drags the range thumbs with synthetic touch events and
 * measures the saved file with mp4parser.
 */
package com.talveren.app.presentation.community

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import app.navigation.NavigationParam
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.talveren.app.R
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.createNavIntent
import com.talveren.app.presentation.community.CommunityTestKit.clickMenuItem
import com.talveren.app.presentation.community.CommunityTestKit.latestToast
import com.talveren.app.presentation.community.CommunityTestKit.openFeed
import com.talveren.app.presentation.community.CommunityTestKit.row
import com.talveren.app.presentation.community.CommunityTestKit.waitFor
import com.talveren.app.presentation.community.trimmer.VideoTrimmerActivity
import com.talveren.app.presentation.community.trimmer.video.RangeSeekBarView
import com.talveren.app.presentation.community.wall.UserWallActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** A person's wall, one post by its id, the video trimmer and the word popup. */
@RunWith(RobolectricTestRunner::class)
class CommunityWallTest {

    @Before
    fun storeUser() = CommunityTestKit.storeUser()

    @After
    fun clearProcess() = LaunchHelper.clearProcess()

    /** Taps the author of a feed post and opens the wall that the feed starts. */
    private fun openAshasWall(): Activity {
        val feed = openFeed()
        row(feed, "Welcome to the community").findViewById<View>(R.id.headerUserName).performClick()
        // The tap starts UserWallActivity by intent. nextStarted returns the intent and open
        // launches it.
        val wall = LaunchHelper.open(LaunchHelper.nextStarted(feed)!!)
        assertTrue(wall is UserWallActivity)
        // This author has exactly two posts on the server.
        waitFor { CommunityTestKit.feed(wall, R.id.recyclerUserWall).adapter!!.itemCount == 2 }
        return wall
    }

    @Test
    fun wallShowsThePostsOfOnePerson() {
        val wall = openAshasWall()
        // The author's display name appears somewhere in the wall's window.
        assertTrue(LaunchHelper.texts(wall.window.decorView).contains("Asha Verma"))
        row(wall, "Which one is right?", R.id.recyclerUserWall)
        row(wall, "Welcome to the community", R.id.recyclerUserWall)
    }

    @Test
    fun reportTheUser() {
        val wall = openAshasWall()
        // The options icon opens a popup menu, and clickMenuItem chooses the report entry by
        // title.
        wall.findViewById<View>(R.id.imageOptions).performClick()
        clickMenuItem(R.string.report_user)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.radioAbusive).isChecked = true
        dialog.findViewById<View>(R.id.buttonReportSubmit).performClick()
        // Success shows this toast and dismisses the dialog.
        waitFor { latestToast() == wall.getString(R.string.request_submitted_successfully) }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun singlePostById() {
        val feed = openFeed()
        // Opens post-quiz with the intent the app's navigation builds, rather than through a tap.
        val post = LaunchHelper.open(feed.createNavIntent(NavigationParam(Screen.SINGLE_POST, listOf("post_id" to "post-quiz"))))
        row(post, "Which one is right?", R.id.recyclerSinglePost)
        // The quiz's options are shown along with the post.
        assertTrue(LaunchHelper.texts(post.window.decorView).any { it.endsWith("She is happy") })
    }

    @Test
    fun lookAWordUpInThePopup() {
        val feed = openFeed()
        val text = row(feed, "Welcome to the community").findViewById<TextView>(R.id.tvItemCommunityContent)
        // The content text holds ClickableSpans over words. The span whose range is exactly hello
        // is clicked, as a tap on it would do.
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        spans.first { (text.text as Spanned).run { subSequence(getSpanStart(it), getSpanEnd(it)) }.toString() == "hello" }.onClick(text)
        fun popupText(id: Int) = dictionaryPopup(feed)?.findViewById<TextView>(id)?.text?.toString()
        // The popup fills in its meaning asynchronously, so the test waits until the meaning view
        // holds the expected Hindi text.
        waitFor { feed.window.decorView.rootView != null && popupText(R.id.dictionary_meaning)?.contains("नमस्ते") == true }
        // the word's entries in both of the learner's languages, each with its title
        assertEquals("Hello (/həˈləʊ/)", popupText(R.id.dictionary_hindi_meaning))
        assertEquals("Meaning\t ( अर्थ )", popupText(R.id.dictionary_meaning_header))
    }

    /** The popup is a child of the feed, which the Community tab's terms fragment hosts. */
    private fun dictionaryPopup(activity: Activity): View? =
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
            .firstNotNullOfOrNull { it.view?.takeIf { view -> view.findViewById<TextView>(R.id.dictionary_meaning) != null } }

    @Test
    fun trimRangeFollowsTheSeekBar() {
        val app = RuntimeEnvironment.getApplication()
        // Copies the bundled clip to a file, so both the trimmer and mp4parser can open it by
        // path.
        val clip = File(app.cacheDir, "clip.mp4")
        javaClass.getResourceAsStream("/community/clip.mp4")!!.use { input -> clip.outputStream().use { input.copyTo(it) } }
        val uri = Uri.fromFile(clip)
        // Robolectric's retriever returns only metadata registered for a data source, so the 4000
        // ms duration is added for this URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        val trimmer = LaunchHelper.open(Intent(app, VideoTrimmerActivity::class.java).putExtra("video_path", uri.toString()))
        val video = trimmer.findViewById<VideoView>(R.id.videoView)
        // The VideoView shadow gets the same duration, and its prepared callback is fired by hand,
        // as a real player would do once the video is ready.
        shadowOf(video).setDuration(4000)
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())

        // Drag the left thumb to a quarter and the right one to three quarters of the video.
        val bar = trimmer.findViewById<RangeSeekBarView>(R.id.rangeSeekBar)
        // Laid out 1000 px wide, so that drag positions map to known fractions of the track.
        bar.layout(0, 0, 1000, 100)
        val thumb = bar.thumbs[0].width
        // x maps a percentage onto the track between the two thumbs. With a 50 px thumb, x(25) =
        // 50 + 0.25 × 900 = 275 and x(100) = 950.
        fun x(percent: Float) = thumb + percent / 100f * (1000 - 2 * thumb)
        // The left thumb moves from 0 % to 25 % and the right one from 100 % to 75 %. Of 4000 ms
        // that is 1000 and 3000 ms, shown as 00:01 and 00:03.
        drag(bar, x(0f), x(25f))
        drag(bar, x(100f), x(75f))
        assertEquals("00:01 sec - 00:03 sec", trimmer.findViewById<TextView>(R.id.textTimeRange).text.toString())

        trimmer.findViewById<View>(R.id.buttonSave).performClick()
        // Saving finishes by setting a result intent that carries the trimmed file's path.
        waitFor { shadowOf(trimmer).resultIntent != null }
        val trimmed = MovieCreator.build(shadowOf(trimmer).resultIntent.getStringExtra("video_trim_path"))
        // Duration in seconds is the sum of the sample durations divided by the track's timescale.
        // 3 s − 1 s gives 2 s, within 0.05 s.
        val seconds = trimmed.tracks[0].run { sampleDurations.sum().toDouble() / trackMetaData.timescale }
        assertEquals(2.0, seconds, 0.05)
    }

    private fun drag(view: View, from: Float, to: Float) {
        // All three events share one timestamp. y = 50 is the middle of the 100 px bar, and
        // ACTION_UP lands where the move ended.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, x) ->
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 50f, 0))
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            // Clears process state before the server is started once for this class.
            LaunchHelper.clearProcess()
            LaunchHelper.startServer()
        }
    }
}
