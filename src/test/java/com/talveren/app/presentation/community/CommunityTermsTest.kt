/*
 * Follows a learner who has not agreed to the community policy through the terms screen, then the
 * language picker, then the feed. The test clears the agreement flag on the server and taps
 * through both steps in the terms container. After each step it waits for the server record to
 * change.
 */
package com.talveren.app.presentation.community

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.community.CommunityTestKit.user
import com.talveren.app.presentation.community.CommunityTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The community terms and languages: a learner who has not agreed sees them before the feed. */
class CommunityTermsTest : AppTest() {

    @Test
    fun agreeThenPickALanguageThenTheFeed() {
        CommunityTestKit.storeUser()
        // updateUser reads the whole record, sets the flag to false and puts the record back.
        CommunityTestKit.updateUser { it.addProperty("agreedToCommunityPolicy", false) }
        val activity = CommunityTestKit.openTab()
        val terms = activity.findViewById<ViewGroup>(R.id.communityTermsContainer)
        waitFor { terms.findViewById<View?>(R.id.buttonContinue) != null }
        assertTrue(LaunchHelper.texts(terms).contains(activity.getString(R.string.welcome_community)))
        terms.findViewById<View>(R.id.buttonContinue).performClick()
        // Continuing from the terms step stores the agreement on the server.
        waitFor { user().get("agreedToCommunityPolicy").asBoolean }

        // The languages of the learner's course are picked already; he adds Tamil.
        waitFor { terms.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.itemCount == 12 }
        val list = terms.findViewById<RecyclerView>(R.id.recyclerView)
        // Exact 1080 × 4000 specs make the list tall enough to lay out every row, so the Tamil row
        // exists as a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { LaunchHelper.texts(it).any { t -> t.endsWith("Tamil") } }.performClick()
        LaunchHelper.settle(200)
        // The same button id now continues from the language step and saves the choice.
        terms.findViewById<View>(R.id.buttonContinue).performClick()
        waitFor { user().get("community_languages")?.isJsonArray == true }
        // English and hindi come preselected from the stored target and source languages, and
        // tamil is the one added.
        assertEquals(listOf("english", "hindi", "tamil"), user().getAsJsonArray("community_languages").map { it.asString })

        // Then the feed.
        waitFor { activity.findViewById<RecyclerView?>(R.id.recyclerCommunity)?.adapter?.itemCount ?: 0 > 1 }
    }
}
