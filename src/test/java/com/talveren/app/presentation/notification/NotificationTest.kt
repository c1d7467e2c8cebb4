/*
 * Signs in a new English learner, opens Notifications from the drawer and switches its pager to
 * the second page. Share must start a chooser whose wrapped intent carries the item's share link.
 * Tapping the item itself must open the dictionary with its word as the query.
 */
package com.talveren.app.presentation.notification

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.courses.AreaBackend.click
import com.talveren.app.presentation.dictionary.DictionaryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The notification feeds; sharing one and following its link. */
class NotificationTest : AppTest() {

    @Test
    fun aLearnNotificationIsSharedAndFollowed() {
        AreaBackend.signInNewUser("Meera", "course-english")
        val screen = AreaBackend.fromDrawer("Notifications").get()
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        click(screen, "Share")
        val end = System.currentTimeMillis() + 5000
        // The chooser may start only after background work, so the queue is polled every 100 ms
        // for up to 5 s.
        var chooser = shadowOf(screen).nextStartedActivity
        while (chooser == null && System.currentTimeMillis() < end) {
            LaunchHelper.settle(100)
            chooser = shadowOf(screen).nextStartedActivity
        }
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.share.example/?mbdl=99-morning", shared.getStringExtra(Intent.EXTRA_TEXT))

        click(screen, "Word of the day: morning")
        val followed = shadowOf(screen).nextStartedActivity
        assertEquals(DictionaryActivity::class.java.name, followed.component!!.className)
        assertEquals("morning", followed.getStringExtra("query"))
    }
}
