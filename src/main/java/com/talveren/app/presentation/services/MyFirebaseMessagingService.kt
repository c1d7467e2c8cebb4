/*
 * Turns incoming push messages into system notifications, call starts or call aborts, and keeps
 * the push token in sync with CleverTap and the backend. onMessageReceived copies the data payload
 * into a Bundle and logs a push_received analytics event. It then routes on the "type" key to the
 * call service or the abort handler, and otherwise to the CleverTap or the custom notification
 * builder; a notification-only payload is mapped onto the custom path's title and body keys. Both
 * builders create the push's channel, may queue a save of the push on the single-thread executor,
 * and pass a finished builder to showNotification. Comment pushes are sent over EventBus, and
 * because the service registers itself, onNoSubscriber posts them itself when nothing else takes
 * them.
 */
package com.talveren.app.presentation.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.RemoteMessage
import com.talveren.app.R
import analytics.AnalyticsTracker
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.PostNotificationData
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.UpdateUserToken
import app.events.UpdateCommunityCommentsEvent
import com.talveren.app.presentation.common.ChannelType
import com.talveren.app.presentation.common.setHighPriority
import com.talveren.app.presentation.instantvideo.telecom.VideoCallService
import com.talveren.app.presentation.splash.SplashActivity
import app.telecom.VideoCallService2
import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.HashMap
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor

import timber.log.Timber

/**
 * The overrides below receive messages and tokens through BaseMessagingService. The executor and
 * the EventBus registration belong to this service instance and live from onCreate to onDestroy.
 */
class MyFirebaseMessagingService : BaseMessagingService() {

    /**
     * The injected fields are lateinit, so they must be filled before the first message or token
     * arrives; reading one earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Used only inside scheduleNotificationSave, on the executor thread.
     */
    @Inject
    lateinit var postNotificationData: PostNotificationData

    /**
     * Supplies the user whose id and currentCourseId are stored with a saved push.
     */
    @Inject
    lateinit var getUser: GetUser

    /**
     * Receives each refreshed token from onNewToken, on the executor thread.
     */
    @Inject
    lateinit var updateUserToken: UpdateUserToken

    private val resultData = MutableLiveData<Result<Boolean>>()
    private val statusData: LiveData<Unit> = resultData.map { result ->
        when (result) {
            is Result.Success -> {
                if (result.data) {
                    Timber.d("FCM Success")
                } else {
                    Timber.d("Failure")
                }
            }
            is Result.Error -> {
                Timber.d("Error")
            }
            Result.Loading -> {
            }
        }
    }
    /**
     * With a single worker thread, saves and token updates run one at a time, in the order they
     * were submitted, and never on the calling thread. After shutdown in onDestroy the pool takes
     * no new tasks.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
        // Registering is what lets onNoSubscriber receive the NoSubscriberEvent for comment pushes
        // that no other subscriber took. EventBus only accepts objects with at least one
        // @Subscribe method, and onNoSubscriber is that method.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before the service is torn down keeps EventBus from holding or delivering
        // to a destroyed instance.
        EventBus.getDefault().unregister(this)
        // Tasks already queued still finish, but no new saves or token updates are accepted.
        executor.shutdown()
        super.onDestroy()
    }

    private fun handleAbortCall(bundle: Bundle) {
        // instance is null while no call runs, and the abort is then ignored. The callId, or "" when the
        // key is absent, is passed to abortIncomingCall.
        val videoCallService = VideoCallService2.instance
        videoCallService?.abortIncomingCall(bundle.getString("callId", ""))
    }

    /**
     * Builds a notification from a CleverTap push. Nothing happens unless the "nm" body is
     * non-empty and the "wzrk_d" key is absent. Otherwise it picks and creates a channel, queues a
     * save when asked to, and builds a big-picture notification when "wzrk_bp" is present or a
     * big-text one when it is not.
     */
    private fun handleCleverTapNotification(extras: Bundle) {
        Timber.d(TAG, "handleCleverTapNotification: ")
        val message = extras.getString("nm") // Message Body
        // The same random id goes to notify and to the splash intent's notification_id extra, so
        // the opened screen gets the id of the notification that was tapped. Each push draws a new
        // id, so pushes stack instead of replacing one another.
        val notificationId = Math.abs(Random().nextInt())

        if (!extras.containsKey("wzrk_d") && !message.isNullOrEmpty()) {
            val channelName = extras.getString("channel_name", null)

            // An absent channel_name, or a null result from ChannelType.fromString, falls back to
            // OTHERS. For example, a push without channel_name is posted on
            // default_channel_talveren and is never saved.
            val channel = channelName?.let { ChannelType.fromString(channelName) }
                ?: ChannelType.OTHERS

            // The notification is posted to the channel created here.
            val channelId = channelIdOf(channel)
            // Channels exist only from Android O. Creating a channel whose id already exists
            // leaves its importance as it was, so repeating this for every push only refreshes the
            // name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    with(NotificationChannel(
                        channelId,
                        when (channel) {
                            ChannelType.GENERAL -> "General"
                            ChannelType.LEARN -> "Learn"
                            ChannelType.LAUGH -> "Laugh"
                            ChannelType.OTHERS -> "Notification"
                        }, NotificationManager.IMPORTANCE_HIGH
                    )) {
                        description = (when (channel) {
                            ChannelType.GENERAL -> "General messages related to the app"
                            ChannelType.LEARN -> "Messages related to the Course"
                            ChannelType.LAUGH -> "Funny jokes you can share with everyone"
                            ChannelType.OTHERS -> "All notification related to the app will be received here"
                        })
                        this
                    }
                // Register the channel with the system
                val notificationManager: NotificationManager? =
                    getSystemService(NotificationManager::class.java)
                notificationManager?.createNotificationChannel(notificationChannel)
            }

            // boolean for checking if the notification is to be saved in the repository
            val shouldSave = extras.getString("should_save", null) == "true"

            // Deep links starting with "69" open the app's Play Store page
            val deepIntent: Intent =
                if (extras.getString(
                        "wzrk_dl",
                        ""
                    ).startsWith("69", true)
                ) {
                    // The link is only tested for its prefix; the rest of it is not used for this
                    // intent.
                    val appPackageName = packageName
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                } else {
                    // The splash screen gets every push key twice, as top-level extras and inside
                    // the "push" bundle, along with this notification's id.
                    Intent(applicationContext, SplashActivity::class.java)
                        .putExtras(extras)
                        .putExtra("push", extras)
                        .putExtra("notification_id", notificationId)
                }

            // Assigned exactly once, in whichever of the two branches below runs.
            val notificationIntent: NotificationCompat.Builder

            // CleverTap pushes use "nt" and "nm". A missing title becomes "Talveren" when there
            // is a picture and the app_name string when there is not.
            val title = extras.getString("nt")
            val body = extras.getString("nm")

            // The save is queued before any picture is downloaded, so the push is stored even if
            // building or posting the notification fails later. The link and picture fields become
            // empty strings when their keys are missing.
            if (shouldSave) {
                scheduleNotificationSave(
                    title,
                    body,
                    extras.getString("wzrk_dl", ""),
                    extras.getString("wzrk_bp", ""),
                    channel,
                )
            }

            // When a wzrk_bp picture URL is present, BigPictureStyle is used; otherwise
            // BigTextStyle lets a long body expand.
            if (extras.containsKey("wzrk_bp")) {
                val imgurl = extras.getString("wzrk_bp")

                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                try {
                    // Picasso's get() blocks this thread until the image has loaded. An
                    // IOException only leaves the style without a bitmap, and the notification is
                    // still posted.
                    bigPictureStyle.bigPicture(Picasso.with(this).load(imgurl).get())
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Each tap intent gets a new random request code, so PendingIntents from different
                // pushes are kept apart. FLAG_UPDATE_CURRENT only matters if a code repeats.
                notificationIntent = NotificationCompat.Builder(
                    applicationContext,
                    channelId
                )
                    .setSmallIcon(
                        applicationContext.resources.getIdentifier(
                            "ic_notification_icon",
                            "drawable",
                            applicationContext.packageName
                        )
                    )
                    .setColor(Color.parseColor("#0087CC"))
                    .setContentTitle(title ?: "Talveren")
                    .setContentText(body ?: "")
                    .setAutoCancel(true)
                    .setSound(
                        RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION
                        )
                    )
                    .setVibrate(longArrayOf(500, 500))
                    .setContentIntent(
                        PendingIntent.getActivity(
                            this, Math.abs(Random().nextInt()), deepIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    ).setStyle(bigPictureStyle)
                    .setHighPriority()

            } else {
                // Matches the picture branch except for the fallback title and the BigTextStyle
                // that shows the whole body when expanded.
                notificationIntent = NotificationCompat.Builder(
                    applicationContext,
                    channelId
                )
                    .setSmallIcon(
                        applicationContext.resources.getIdentifier(
                            "ic_notification_icon",
                            "drawable",
                            applicationContext.packageName
                        )
                    )
                    .setColor(Color.parseColor("#0087CC"))
                    .setContentTitle(title ?: getString(R.string.app_name))
                    .setContentText(body ?: "")
                    .setAutoCancel(true)
                    .setSound(
                        RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION
                        )
                    )
                    .setVibrate(longArrayOf(500, 500))
                    .setContentIntent(
                        PendingIntent.getActivity(
                            this, Math.abs(Random().nextInt()), deepIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body ?: ""))
                    .setHighPriority()
            }
            // Comment pushes may be handed to another component here instead of being posted at
            // once.
            showNotification(notificationIntent, extras, notificationId)
        }
    }

    /**
     * Builds a notification from a push that did not come from CleverTap. It reads the "title",
     * "body", "deepLink", "bigPicture", "channel_name", "should_save" and "style" keys. Styles A,
     * B and C go to handleStyledNotification after the save step; every other push becomes a
     * big-picture or big-text notification, as on the CleverTap path.
     */
    private fun handleCustomNotification(extras: Bundle, message: RemoteMessage?) {
        // This id is used for the plain notification and its splash intent. Styled pushes draw
        // their own id inside handleStyledNotification.
        var notificationId = Math.abs(Random().nextInt())

        // To handle notification with channel name.
        val channelName = extras.getString("channel_name", null)
        val channel = channelName?.let { ChannelType.fromString(channelName) }
            ?: ChannelType.OTHERS

        // The notification is posted to the channel created here.
        val channelId = channelIdOf(channel)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val notificationChannel =
                with(
                    NotificationChannel(
                        channelId,
                        when (channel) {
                            ChannelType.GENERAL -> "General"
                            ChannelType.LEARN -> "Learn"
                            ChannelType.LAUGH -> "Laugh"
                            ChannelType.OTHERS -> "Notification"
                        },
                        NotificationManager.IMPORTANCE_HIGH
                    )
                ) {
                    description = (when (channel) {
                        ChannelType.GENERAL -> "General messages related to the app"
                        ChannelType.LEARN -> "Messages related to the Course"
                        ChannelType.LAUGH -> "Funny jokes you can share with everyone"
                        ChannelType.OTHERS -> "All notification related to the app will be received here"
                    })
                    this
                }
            // Register the channel with the system
            val notificationManager: NotificationManager? =
                getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(notificationChannel)
        }

        // boolean for checking if the notification is to be saved in the repository
        val shouldSave = extras.getString("should_save", null) == "true"

        // Deep links starting with "69" open the app's Play Store page
        val deepIntent: Intent =
            if (extras.getString("deepLink", "").startsWith("69", true)) {
                val appPackageName = packageName
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            } else {
                // The action is built from the current time, so this intent is not filter-equal to
                // an earlier push's intent. Unlike the CleverTap path, the push keys arrive only
                // inside the "push" bundle, not as top-level extras.
                Intent(applicationContext, SplashActivity::class.java)
                    .setAction(System.currentTimeMillis().toString())
                    .putExtra("push", extras)
                    .putExtra("notification_id", notificationId)
            }

        val notificationIntent: NotificationCompat.Builder

        // Custom pushes use the "title" and "body" keys. A missing title shows "Talveren" and a
        // missing body shows as empty text.
        val title = extras.getString("title") // Message Title
        val body = extras.getString("body") // Message Body

        // This runs before the style check, so styled pushes are saved too.
        if (shouldSave) {
            scheduleNotificationSave(
                title,
                body,
                extras.getString("deepLink", ""),
                extras.getString("bigPicture", ""),
                channel,
            )
        }

        // The value is compared as an object, so only the exact strings "A", "B" and "C" match;
        // "a" or "D" falls through to the default layouts. Styled notifications are posted
        // straight through postNotification, so they skip the comment routing in showNotification.
        val style = extras.get("style")
        if (style != null && (style == "A" || style == "B" || style == "C")) {
            handleStyledNotification(extras, channelId)
            return
        }

        if (extras.containsKey("bigPicture")) {
            val imgurl = extras.getString("bigPicture")

            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            try {
                // A failed load is caught only as an IOException; the notification is then posted
                // without a picture.
                bigPictureStyle.bigPicture(
                    Picasso.with(this)
                        .load(imgurl).get()
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }

            notificationIntent = NotificationCompat.Builder(
                applicationContext,
                channelId
            )
                .setSmallIcon(
                    applicationContext.resources.getIdentifier(
                        "ic_notification_icon",
                        "drawable",
                        applicationContext.packageName
                    )
                )
                .setColor(Color.parseColor("#0087CC"))
                .setContentTitle(title ?: "Talveren")
                .setContentText(body ?: "")
                .setSound(
                    RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                )
                .setVibrate(longArrayOf(500, 500))
                .setAutoCancel(true)
                .setContentIntent(
                    PendingIntent.getActivity(
                        this, Math.abs(Random().nextInt()), deepIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                ).setStyle(bigPictureStyle)
                .setHighPriority()

        } else {
            // Differs from the picture branch only in BigTextStyle, which shows the full body when
            // expanded.
            notificationIntent = NotificationCompat.Builder(
                applicationContext,
                channelId
            )
                .setSmallIcon(
                    applicationContext.resources.getIdentifier(
                        "ic_notification_icon",
                        "drawable",
                        applicationContext.packageName
                    )
                )
                .setColor(Color.parseColor("#0087CC"))
                .setContentTitle(title ?: "Talveren")
                .setContentText(body ?: "")
                .setAutoCancel(true)
                .setSound(
                    RingtoneManager.getDefaultUri(
                        RingtoneManager
                            .TYPE_NOTIFICATION
                    )
                )
                .setVibrate(longArrayOf(500, 500))
                .setContentIntent(
                    PendingIntent.getActivity(
                        this, Math.abs(Random().nextInt()),
                        deepIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                .setStyle(
                    NotificationCompat
                        .BigTextStyle()
                        .bigText(body ?: "")
                )
                .setHighPriority()
        }
        showNotification(notificationIntent, extras, notificationId)
    }

    /**
     * Starts VideoCallService with every push key copied into its intent, so the service reads the
     * call details under the same names the push used.
     */
    private fun startCallService(extras: Bundle) {
        Timber.d("New Call Received $extras")
        val serviceIntent = intentFor<VideoCallService>()
        serviceIntent.putExtras(extras)
        startService(serviceIntent)
    }

    /**
     * A push with a post_id and an action of exactly "comment" is posted on EventBus with its
     * builder and id, so a subscriber decides what to show. Every other push is posted to the
     * system at once.
     */
    private fun showNotification(
        notificationIntent: NotificationCompat.Builder,
        extras: Bundle,
        notificationId: Int
    ) {
        val postId = extras.getString("post_id", null)

        // When no subscriber is registered for this event, EventBus posts a NoSubscriberEvent, and
        // onNoSubscriber below then posts the notification itself.
        if (postId != null && extras.getString("action", null) == "comment") {
            // Hand comment notifications to a subscriber, if any
            EventBus.getDefault().post(
                UpdateCommunityCommentsEvent(
                    notificationIntent,
                    postId,
                    notificationId
                )
            )
        } else {
            postNotification(notificationIntent, notificationId)
        }
    }

    /**
     * Stores a push for the current user in the background and returns at once. On the executor it
     * loads the user; on success with a non-null user it saves one NotificationUser stamped with
     * the current time. An error or loading result, or a null user, drops the push without
     * retrying.
     */
    private fun scheduleNotificationSave(
        title: String?,
        body: String?,
        deepLink: String?,
        bigPicture: String?,
        notificationChannel: ChannelType,
    ) {

        // Notifications without a specific channel are not stored
        if (notificationChannel == ChannelType.OTHERS) return

        executor.execute {
            // executeNow hands its Result back directly, so the user lookup and the save run one
            // after the other on the executor thread.
            when (val user = getUser.executeNow(GetUser.Param(false))) {
                is Result.Success -> {
                    val data = user.data
                    data?.let {
                        val userId = it.id
                        val courseId = it.currentCourseId
                        // The arguments follow the NotificationUser constructor order, and the
                        // channel is stored by its enum name, for example "LEARN".
                        postNotificationData.executeNow(
                            listOf(
                                NotificationUser(
                                    deepLink,
                                    userId,
                                    courseId,
                                    notificationChannel.name,
                                    body,
                                    bigPicture,
                                    title,
                                    System.currentTimeMillis()
                                )
                            )
                        )
                    }
                }

                else -> {
                    // Nothing to do
                }
            }
        }
    }

    /**
     * Renders styles A, B and C from RemoteViews layouts. The defaults below apply only when a key
     * is missing: the title falls back to app_name, and the colours fall back to "#17AAF5" text on
     * a "#FFFFFF" background.
     */
    private fun handleStyledNotification(extras: Bundle, channelId: String) {
        val appContext = applicationContext
        // A new id, separate from the one handleCustomNotification drew, used for notify and for
        // every intent built here.
        val notificationId = Math.abs(Random().nextInt())

        val title = extras.getString("title", getString(R.string.app_name))
        val body = extras.getString("body", "")
        val bigPicUrl = extras.getString("bigPicture", "")
        val btnText1 = extras.getString("button_1_text", "")
        val btnText2 = extras.getString("button_2_text", "")
        val textColor = extras.getString("textColor", "#17AAF5")
        val backgroundColor = extras.getString("background", "#FFFFFF")

        // Each branch builds its views and intents and posts through postNotification. The caller
        // forwards only A, B or C.
        when (extras.getString("style", "")) {
            "A" -> {
                // Style A has a single collapsed view showing the title, an optional body, the
                // current clock time and the requested colours.
                val contentView =
                    RemoteViews(packageName, R.layout.view_collapsed_notification).apply {
                        setTextViewText(R.id.content_title, title)

                        // A blank or missing body hides the text view instead of leaving an empty
                        // line.
                        if (body.isNullOrBlank()) {
                            setViewVisibility(R.id.content_text, View.GONE)
                        } else {
                            setTextViewText(R.id.content_text, body)
                        }

                        setTextColor(R.id.content_title, Color.parseColor(textColor))
                        setTextColor(R.id.content_text, Color.parseColor(textColor))
                        setTextViewText(
                            R.id.timestamp, DateUtils.formatDateTime(
                                this@MyFirebaseMessagingService,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                            )
                        )
                        setTextColor(R.id.timestamp, Color.parseColor(textColor))
                        // RemoteViews calls setBackgroundColor on the root layout by method name
                        // when the notification is drawn.
                        setInt(R.id.rootLayout, "setBackgroundColor", Color.parseColor(backgroundColor))
                    }

                val deepIntent: Intent =
                    if (extras.getString("deepLink", "")
                            .startsWith("69", true)
                    ) {
                        val appPackageName = packageName
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    } else {
                        Intent(appContext, SplashActivity::class.java)
                            .setAction(System.currentTimeMillis().toString())
                            .putExtra("push", extras)
                            .putExtra("notification_id", notificationId)
                    }

                // The accent colour follows the background colour. FLAG_CANCEL_CURRENT replaces
                // any earlier PendingIntent that had the same random request code.
                val notificationIntent: NotificationCompat.Builder =
                    NotificationCompat.Builder(appContext, channelId)
                        .setSmallIcon(
                            appContext.resources.getIdentifier(
                                "ic_notification_icon",
                                "drawable",
                                appContext.packageName
                            )
                        )
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setColor(Color.parseColor(backgroundColor))
                        .setContentIntent(
                            PendingIntent.getActivity(
                                this, Math.abs(Random().nextInt()), deepIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT
                            )
                        )
                        .setCustomContentView(contentView)
                postNotification(notificationIntent, notificationId)
            }
            "B" -> {
                // Style B's big view holds the title, the body, an optional picture and up to two
                // buttons. A blank button text hides that button.
                val contentView =
                    RemoteViews(
                        packageName,
                        R.layout.view_expanded_notification
                    ).apply {
                        setTextViewText(R.id.content_title, title)
                        if (body.isNullOrBlank()) {
                            setViewVisibility(R.id.content_text, View.GONE)
                        } else {
                            setTextViewText(R.id.content_text, body)
                        }
                        if (btnText1.isNullOrBlank()) {
                            setViewVisibility(R.id.btn1, View.GONE)
                        } else {
                            setTextViewText(R.id.btn1, btnText1)
                        }
                        if (btnText2.isNullOrBlank()) {
                            setViewVisibility(R.id.btn2, View.GONE)
                        } else {
                            setTextViewText(R.id.btn2, btnText2)
                        }
                        setTextColor(R.id.content_title, Color.parseColor(textColor))
                        setTextColor(R.id.content_text, Color.parseColor(textColor))
                        setTextColor(R.id.btn1, Color.parseColor(textColor))
                        setTextColor(R.id.btn2, Color.parseColor(textColor))
                        setInt(R.id.rootLayout, "setBackgroundColor", Color.parseColor(backgroundColor))
                        if (bigPicUrl.isNullOrBlank()) {
                            setViewVisibility(R.id.notification_img, View.GONE)
                        } else {
                            // The picture is loaded synchronously with no catch here, so a failed
                            // load reaches onMessageReceived's catch and no notification is
                            // posted.
                            setImageViewBitmap(
                                R.id.notification_img,
                                Picasso.with(this@MyFirebaseMessagingService).load(bigPicUrl).get()
                            )
                        }
                    }

                // Each button opens the splash screen with "custom_push" set to LEFT or RIGHT to
                // mark which button was pressed, unless that button's own button_1_dl or
                // button_2_dl link starts with "69".
                val leftIntent: Intent =
                    if (extras.getString("button_1_dl", "").startsWith("69", true)) {
                        val appPackageName = packageName
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    } else {
                        Intent(applicationContext, SplashActivity::class.java)
                            .setAction(System.currentTimeMillis().toString())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("push", extras)
                            .putExtra("custom_push", "LEFT")
                            .putExtra("notification_id", notificationId)
                    }
                val rightIntent: Intent =
                    if (extras.getString("button_2_dl", "").startsWith("69", true)) {
                        val appPackageName = packageName
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    } else {
                        Intent(applicationContext, SplashActivity::class.java)
                            .setAction(System.currentTimeMillis().toString())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("push", extras)
                            .putExtra("custom_push", "RIGHT")
                            .putExtra("notification_id", notificationId)
                    }

                // Separate random request codes keep the two button PendingIntents and the tap
                // intent apart, even though both button intents target the same activity and may
                // share a millisecond action.
                contentView.setOnClickPendingIntent(
                    R.id.btn1,
                    PendingIntent.getActivity(
                        this, Math.abs(Random().nextInt()),leftIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
                )
                contentView.setOnClickPendingIntent(
                    R.id.btn2,
                    PendingIntent.getActivity(
                        this, Math.abs(Random().nextInt()), rightIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
                )

                // The collapsed view reuses style A's layout and fills it the same way.
                val contentExpandedView =
                    RemoteViews(packageName, R.layout.view_collapsed_notification).apply {
                        setTextViewText(R.id.content_title, title)
                        if (body.isNullOrBlank()) {
                            setViewVisibility(R.id.content_text, View.GONE)
                        } else {
                            setTextViewText(R.id.content_text, body)
                        }
                        setTextColor(R.id.content_title, Color.parseColor(textColor))
                        setTextColor(R.id.content_text, Color.parseColor(textColor))
                        setTextViewText(
                            R.id.timestamp, DateUtils.formatDateTime(
                                this@MyFirebaseMessagingService,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                            )
                        )
                        setTextColor(R.id.timestamp, Color.parseColor(textColor))
                        setInt(R.id.rootLayout, "setBackgroundColor", Color.parseColor(backgroundColor))
                    }

                val deepIntent: Intent =
                    if (extras.getString("deepLink", "")
                            .startsWith("69", true)
                    ) {
                        val appPackageName = packageName
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    } else {
                        Intent(appContext, SplashActivity::class.java)
                            .setAction(System.currentTimeMillis().toString())
                            .putExtra("push", extras)
                            .putExtra("notification_id", notificationId)
                    }

                // The compact layout goes to setCustomContentView and the button layout to
                // setCustomBigContentView, so the buttons show only when the notification is
                // expanded.
                val notificationIntent: NotificationCompat.Builder =
                    NotificationCompat.Builder(applicationContext, channelId)
                        .setSmallIcon(
                            applicationContext.resources.getIdentifier(
                                "ic_notification_icon",
                                "drawable",
                                applicationContext.packageName
                            )
                        )
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setColor(Color.parseColor(backgroundColor))
                        .setContentIntent(
                            PendingIntent.getActivity(
                                this, Math.abs(Random().nextInt()), deepIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT
                            )
                        )
                        .setCustomContentView(contentExpandedView)
                        .setCustomBigContentView(contentView)

                postNotification(notificationIntent, notificationId)
            }
            "C" -> {
                // Style C's big view shows the time, title and optional picture but no body; the
                // body appears only in the collapsed view built next.
                val contentView =
                    RemoteViews(packageName, R.layout.remote_notification_expanded).apply {
                        setTextViewText(
                            R.id.txvTime, DateUtils.formatDateTime(
                                this@MyFirebaseMessagingService,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                            )
                        )
                        setTextViewText(R.id.txvTitle, title)

                        if (bigPicUrl.isNullOrBlank()) {
                            setViewVisibility(R.id.imageBigPiture, View.GONE)
                        } else {
                            setImageViewBitmap(
                                R.id.imageBigPiture,
                                Picasso.with(this@MyFirebaseMessagingService)
                                    .load(bigPicUrl).get()
                            )
                        }
                    }

                val contentExpandedView =
                    RemoteViews(packageName, R.layout.view_collapsed_notification).apply {
                        setTextViewText(R.id.content_title, title)
                        if (body.isNullOrBlank()) {
                            setViewVisibility(R.id.content_text, View.GONE)
                        } else {
                            setTextViewText(R.id.content_text, body)
                        }
                        setTextColor(R.id.content_title, Color.parseColor(textColor))
                        setTextColor(R.id.content_text, Color.parseColor(textColor))
                        setTextViewText(
                            R.id.timestamp, DateUtils.formatDateTime(
                                this@MyFirebaseMessagingService,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                            )
                        )
                        setTextColor(R.id.timestamp, Color.parseColor(textColor))
                        setInt(R.id.rootLayout, "setBackgroundColor", Color.parseColor(backgroundColor))
                    }

                val deepIntent: Intent =
                    if (extras.getString("deepLink", "")
                            .startsWith("69", true)
                    ) {
                        val appPackageName = packageName
                        Intent(
                            Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=$appPackageName")
                        )
                    } else {
                        Intent(applicationContext, SplashActivity::class.java)
                            .setAction(System.currentTimeMillis().toString())
                            .putExtra("push", extras)
                            .putExtra("notification_id", notificationId)
                    }

                // Same as style B's builder, except that the tap intent uses FLAG_UPDATE_CURRENT.
                val notificationIntent: NotificationCompat.Builder =
                    NotificationCompat.Builder(applicationContext, channelId)
                        .setSmallIcon(
                            applicationContext.resources.getIdentifier(
                                "ic_notification_icon",
                                "drawable",
                                applicationContext.packageName
                            )
                        )
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setColor(Color.parseColor(backgroundColor))
                        .setContentIntent(
                            PendingIntent.getActivity(
                                this, Math.abs(Random().nextInt()), deepIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        .setCustomContentView(contentExpandedView)
                        .setCustomBigContentView(contentView)

                postNotification(notificationIntent, notificationId)
            }
        }
    }

    /**
     * Both handlers call this when they create a channel and when they build the notification, so
     * the two always refer to the same id. For example, LEARN gives learn_talveren.
     */
    private fun channelIdOf(channel: ChannelType) = when (channel) {
        ChannelType.GENERAL -> "general_talveren"
        ChannelType.LEARN -> "learn_talveren"
        ChannelType.LAUGH -> "laugh_talveren"
        ChannelType.OTHERS -> "default_channel_talveren"
    }

    /**
     * Posts the notification to the system. A notify with an id that is already shown replaces
     * that notification, which is why callers pass random ids.
     */
    private fun postNotification(
        notificationIntent: NotificationCompat.Builder,
        notificationId: Int
    ) {
        val mNotificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(notificationId, notificationIntent.build())
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. Only an UpdateCommunityCommentsEvent that
     * nobody took is acted on, by posting its builder under its id; other unclaimed event types
     * are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoSubscriber(event: NoSubscriberEvent) {
        Timber.d("On No Subscriber")
        when (val message = event.originalEvent) {
            is UpdateCommunityCommentsEvent -> {
                postNotification(message.builder, message.notificationID)
            }
        }
    }

    /**
     * All routing runs inside one try, so any exception, such as a bad colour or a failed picture
     * load in a styled push, is logged and the push is dropped instead of crashing the service.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("onMessageReceived \nData:${remoteMessage.data}\nNotifiation : ${remoteMessage.notification}")
        try {
            // Data pushes take precedence: when a message carries both a data map and a
            // notification block, only the data keys are used.
            if (remoteMessage.data.isNotEmpty()) {
                val extra = Bundle()
                val properties = HashMap<String, String>()
                for ((key, value) in remoteMessage.data) {
                    extra.putString(key, value)
                    properties[key] = value
                }
                // Every data key and value is tracked before routing, so call and abort pushes are
                // counted too.
                analyticsTracker.trackEvent("push_received",
                    properties,
                    AnalyticsTracker.AnalyticsEventType.CUSTOM)
                // CALL and ABORT_CALL must match exactly; both skip the notification builders
                // entirely.
                if (properties["type"] == "CALL") {
                    startCallService(extra)
                } else if (properties["type"] == "ABORT_CALL") {
                    handleAbortCall(extra)
                } else {
                    // CleverTap inspects the bundle to decide whether the push came from it. If it
                    // did, the CleverTap key set is read; otherwise the custom key set is.
                    val clevertapNotification = CleverTapAPI.getNotificationInfo(extra)
                    if (clevertapNotification.fromCleverTap) {
                        Timber.d(TAG, "onMessageReceived: from Clevertap")
                        handleCleverTapNotification(extra)
                    } else {
                        Timber.d(TAG, "onMessageReceived: Custom")
                        handleCustomNotification(extra, remoteMessage)
                    }
                }
            } else if (remoteMessage.notification != null) {
                val extra = Bundle()
                val properties = HashMap<String, String>()
                // toString() on a missing title or body records the text "null"; a block with only
                // a body, for example, tracks its title as "null".
                properties["title"] = remoteMessage.notification?.title.toString()
                properties["body"] = remoteMessage.notification?.body.toString()
                properties["push_data"] = remoteMessage.notification.toString()
                analyticsTracker.trackEvent("push_received",
                    properties,
                    AnalyticsTracker.AnalyticsEventType.CUSTOM)
                // Cannot be null here, because the else-if above already checked it.
                val notification = remoteMessage.notification!!
                // These are the keys handleCustomNotification reads. With no channel_name or
                // should_save, such a push goes to the default channel and is not saved.
                extra.putString("title", notification.title)
                extra.putString("body", notification.body)
                handleCustomNotification(extra, null)
            }
        } catch (e: Throwable) {
            Timber.e(e, TAG, "Error parsing FCM message")
        }
    }

    /**
     * The CleverTap default instance may be null, and then only the backend update runs. That
     * update is queued on the executor, so it runs off the calling thread and after any earlier
     * queued work.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        CleverTapAPI.getDefaultInstance(this)?.pushFcmRegistrationId(token, true)
        Timber.d("New FCM Token received")
        executor.execute {
            updateUserToken.executeNow(token)
        }
    }
}
