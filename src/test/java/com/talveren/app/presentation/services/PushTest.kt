/*
 * Hands pushes straight to MyFirebaseMessagingService.onMessageReceived and checks what the
 * notification manager shows, what a tap opens, and what the server records. push builds a new
 * service for each call and turns the pairs into RemoteMessage data. screenOpenedBy replays a
 * notification's PendingIntent through LaunchHelper to find the screen finally started. Further
 * tests cover a call push, which starts a service instead of notifying. They also cover both token
 * paths, the enqueued FCMTokenWorker and onNewToken, each of which must store the token on the
 * user record.
 */
package com.talveren.app.presentation.services

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.widget.FrameLayout
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.instantvideo.telecom.VideoCallService
import com.talveren.app.presentation.operations.FCMTokenWorker
import com.talveren.app.presentation.profile.ProfileStatsActivity
import com.talveren.app.presentation.transaction.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push handed to the messaging service, and the push token kept on the server. */
class PushTest : AppTest() {

    /**
     * Getters, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    /**
     * The intent the tap would send is opened, and the activity that one starts next is returned
     * as the deep-link target.
     */
    private fun screenOpenedBy(tap: android.app.PendingIntent) =
        LaunchHelper.nextStarted(LaunchHelper.open(shadowOf(tap).savedIntent))!!.component!!.className

    @Test
    fun aPushShowsANotificationThatOpensItsScreenAndIsKept() {
        val user = AreaBackend.signInNewUser("Kiran", "course-english")
        push("title" to "Coins earned", "body" to "See your wallet", "deepLink" to "95",
            "channel_name" to "LEARN", "should_save" to "true")

        val shown = notifications.allNotifications.single()
        // The channel must exist on the manager, because Android 8 and later do not show a
        // notification posted to a missing channel.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(shown.channelId))
        // A channel_name of LEARN gives this channel id.
        assertEquals("learn_talveren", shown.channelId)
        assertEquals("Coins earned", shown.extras.getString(Notification.EXTRA_TITLE))
        // Deep link 95 ends at the wallet screen.
        assertEquals(WalletActivity::class.java.name, screenOpenedBy(shown.contentIntent))
        // With should_save set to true, the push is stored on the server and appears in the LEARN
        // listing. until polls because the save is asynchronous.
        AreaBackend.until {
            AreaBackend.call("GET", "v1/notifications/user/$user?course_id=course-english&category=LEARN&page=1")
                .toString().contains("Coins earned")
        }
    }

    @Test
    fun aStyledPushShowsItsButtonsAndEachOpensItsOwnLink() {
        AreaBackend.signInNewUser("Kiran", "course-english")
        push("title" to "New lessons", "style" to "B", "button_1_text" to "Wallet", "button_1_dl" to "95",
            "button_2_text" to "Stats", "button_2_dl" to "5")

        val shown = notifications.allNotifications.single()
        // The expanded RemoteViews is inflated into a throwaway parent so that its texts and
        // buttons can be read.
        val expanded = shown.bigContentView.apply(app, FrameLayout(app))
        // Style B shows the title and both button labels, in that order.
        assertEquals(listOf("New lessons", "Wallet", "Stats"), LaunchHelper.texts(expanded))
        val right = expanded.findViewById<android.view.View>(com.talveren.app.R.id.btn2)
        right.performClick()
        val started = shadowOf(app).nextStartedActivity
        // The second button is tagged RIGHT in custom_push and opens its own link, 5, which is the
        // stats screen.
        assertEquals("RIGHT", started.getStringExtra("custom_push"))
        assertEquals(ProfileStatsActivity::class.java.name,
            LaunchHelper.nextStarted(LaunchHelper.open(started))!!.component!!.className)
    }

    @Test
    fun aCallPushStartsTheCallServiceAndShowsNothing() {
        push("type" to "CALL", "callId" to "call-7", "callerName" to "Asha")
        // A CALL push starts VideoCallService and passes on the callId extra.
        val started = shadowOf(app).nextStartedService
        assertEquals(VideoCallService::class.java.name, started.component!!.className)
        assertEquals("call-7", started.getStringExtra("callId"))
        // No notification is posted for the call.
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun theTokenSyncSendsThisInstallsTokenToTheServer() {
        val user = AreaBackend.signInNewUser("Kiran")
        // The worker is enqueued rather than run directly, so until waits for its upload to reach
        // the server.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequestBuilder<FCMTokenWorker>().build())
        // This is the token the messaging instance hands out, and the server should end up holding
        // it.
        val token = FirebaseMessaging.getInstance().token.result!!
        AreaBackend.until { AreaBackend.user(user).get("FCMtoken")?.asString == token }
    }

    @Test
    fun aNewPushTokenReachesTheServer() {
        val user = AreaBackend.signInNewUser("Kiran")
        // Calling onNewToken alone, with a user signed in, must upload the new token.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        AreaBackend.until { AreaBackend.user(user).get("FCMtoken")?.asString == "fcm-token-1" }
    }
}
