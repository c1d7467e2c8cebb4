/*
 * Exercises the Community tab end to end. Each test opens the feed through CommunityTestKit and
 * taps views as a user would. It then waits with waitFor until the server's records, read back
 * over its REST API, show the effect. Posts, likes, comment deletion, reports, quiz coins and the
 * daily cap on share coins are covered. A learner is stored in shared preferences before every
 * test and the process is cleared after it, while the server starts once for the class.
 */
package com.talveren.app.presentation.community

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.talveren.app.R
import com.talveren.app.presentation.community.CommunityTestKit.ASHA
import com.talveren.app.presentation.community.CommunityTestKit.RAVI
import com.talveren.app.presentation.community.CommunityTestKit.clickMenuItem
import com.talveren.app.presentation.community.CommunityTestKit.latestToast
import com.talveren.app.presentation.community.CommunityTestKit.openFeed
import com.talveren.app.presentation.community.CommunityTestKit.row
import com.talveren.app.presentation.community.CommunityTestKit.serverFeed
import com.talveren.app.presentation.community.CommunityTestKit.serverPost
import com.talveren.app.presentation.community.CommunityTestKit.user
import com.talveren.app.presentation.community.CommunityTestKit.waitFor
import com.talveren.app.presentation.LaunchHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The Community tab of a stored learner against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CommunityFeedTest {

    @Before
    fun storeUser() = CommunityTestKit.storeUser()

    @After
    fun clearProcess() = LaunchHelper.clearProcess()

    @Test
    fun postThenReadBack() {
        val activity = openFeed()
        // The composer is the feed row whose text contains Gallery.
        val composer = row(activity, "Gallery")
        val send = composer.findViewById<View>(R.id.postButton)
        // An empty post is refused: nothing reaches the server.
        val posts = serverFeed().size
        send.performClick()
        // Waits 500 ms so that a request, if the empty tap had sent one, would reach the server
        // before the counts are compared.
        LaunchHelper.settle(500)
        assertEquals(posts, serverFeed().size)

        composer.findViewById<EditText>(R.id.editPost).setText("Hello from Ravi")
        send.performClick()
        // A new post comes first in the server's page-1 feed for this learner.
        waitFor { serverFeed().firstOrNull() == "Hello from Ravi" }
        // The new post is at the top of the feed, and the composer is empty again.
        row(activity, "Hello from Ravi")
        assertEquals("", composer.findViewById<EditText>(R.id.editPost).text.toString())
    }

    @Test
    fun likeAndCommentThenDeleteTheComment() {
        val activity = openFeed()
        val post = row(activity, "Welcome to the community")
        post.findViewById<View>(R.id.likeCounterTextView).performClick()
        // The like is checked on the server, where the post's likes must hold an entry with the
        // learner's user id.
        waitFor { serverPost("post-welcome").getAsJsonArray("likes").any { it.asJsonObject.get("user_id").asString == RAVI } }

        post.findViewById<View>(R.id.commentsCountTextView).performClick()
        // Tapping the comment count opens CommentsBottomSheet as the latest dialog.
        val sheet = ShadowDialog.getLatestDialog() as CommentsBottomSheet
        sheet.findViewById<EditText>(R.id.editText)!!.setText("Nice to meet you all")
        sheet.findViewById<View>(R.id.sendComment)!!.performClick()
        // One adapter item means the comment came back from the server and is listed.
        waitFor { sheet.adapter.itemCount == 1 }
        val comments = serverPost("post-welcome").getAsJsonArray("comments")
        assertEquals("Nice to meet you all", comments[0].asJsonObject.get("text").asString)

        // The learner's own comment can be deleted from the sheet.
        val list = sheet.findViewById<RecyclerView>(R.id.rvComments)!!
        // measure(0, 0) passes UNSPECIFIED specs. Together with the layout below, the RecyclerView
        // creates its child views, which getChildAt needs.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<View>(R.id.commentDelete).performClick()
        // Confirms the deletion in the dialog that the delete icon opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        waitFor { serverPost("post-welcome").getAsJsonArray("comments").size() == 0 }
        assertEquals(activity.getString(R.string.comment_deleted), latestToast())
    }

    @Test
    fun reportAPost() {
        val activity = openFeed()
        row(activity, "Welcome to the community").findViewById<View>(R.id.headerMenu).performClick()
        // The header menu opens a popup menu, and clickMenuItem picks the report entry from it by
        // title.
        clickMenuItem(R.string.report_post)
        val dialog = ShadowDialog.getLatestDialog()
        // A reason must be checked before submitting. Success shows the toast and closes the
        // dialog.
        dialog.findViewById<RadioButton>(R.id.radioSpam).isChecked = true
        dialog.findViewById<View>(R.id.buttonReportSubmit).performClick()
        waitFor { latestToast() == activity.getString(R.string.report_commnity_post) }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rightQuizAnswerAddsItsCoins() {
        // The balance is read before answering, so the award can be checked as a difference.
        val coins = user().get("coins").asInt
        val activity = openFeed()
        val quiz = row(activity, "Which one is right?")
        val options = quiz.findViewById<RadioGroup>(R.id.rgItemCommunity)
        (0 until options.childCount).map { options.getChildAt(it) as RadioButton }
            .first { it.text.contains("She is happy") }.isChecked = true
        // Checking the right option is the whole answer. The server total rises by 2, and the
        // toast names the same 2 coins.
        waitFor { user().get("coins").asInt == coins + 2 }
        waitFor { latestToast() == activity.getString(R.string.x_coins_awarded, 2) }
        // The result bars replace the options.
        assertEquals(View.GONE, options.visibility)
    }

    @Test
    fun shareCoinsStopAtTheDailyCap() {
        // 45 of today's 50 sharing coins are already earned.
        CommunityTestKit.updateUser {
            // Records 45 coins earned now, so one share worth 5 reaches the cap exactly: 45 + 5 =
            // 50.
            it.add("daily_coins", JsonParser.parseString("""{"timestamp": ${System.currentTimeMillis()}, "coins": 45}"""))
        }
        val coins = user().get("coins").asInt
        val activity = openFeed()
        val post = row(activity, "Welcome to the community")
        post.findViewById<View>(R.id.shareViaWhatsapp).performClick()
        // The first share earns the remaining 5 coins.
        waitFor { latestToast() == activity.getString(R.string.x_coins_awarded, 5) }
        assertEquals(coins + 5, user().get("coins").asInt)

        post.findViewById<View>(R.id.shareViaWhatsapp).performClick()
        // At the cap, a second share shows the share_post_coins message instead, and the total
        // stays at coins + 5.
        waitFor { latestToast() == activity.getString(R.string.share_post_coins) }
        assertEquals(coins + 5, user().get("coins").asInt)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            // Clears process state left by an earlier class before the server is started once for
            // this one.
            LaunchHelper.clearProcess()
            LaunchHelper.startServer()
        }
    }
}
