/*
 * Builds the Intent that opens a given Screen, as an extension on the Activity that will start it.
 * The when on navParam.screen picks one activity class per Screen value. IntentHelper.createIntent
 * then builds the intent from this activity, that class and the request's param pairs, spread as
 * varargs. Most branches forward the params as given. The dashboard-tab branches copy them and
 * append a "selected_tab" pair, so several Screen values end at DashboardActivity. The function
 * only builds the intent; starting it is the caller's job.
 */
package com.talveren.app.presentation.common

import android.app.Activity
import app.intent.IntentHelper
import app.navigation.NavigationParam
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.classes.recordings.ClassRecordingActivity
import com.talveren.app.presentation.classes.sessions.SessionsActivity
import com.talveren.app.presentation.classes.teacher.TeacherAccountActivity
import com.talveren.app.presentation.community.detail.SinglePostActivity
import com.talveren.app.presentation.conversations.ConversationsActivity
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.courses.paid.PaidCourseActivity
import com.talveren.app.presentation.dailyreward.DailyRewardActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.dashboard.DashboardTab
import com.talveren.app.presentation.dictionary.DictionaryActivity
import com.talveren.app.presentation.grammar.GrammarActivity
import com.talveren.app.presentation.instantvideo.feedback.FeedbackActivity
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity
import com.talveren.app.presentation.instantvideo.search.TeacherSearchingActivity
import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity
import com.talveren.app.presentation.lesson.LessonActivity
import com.talveren.app.presentation.login.LoginActivity
import com.talveren.app.presentation.login.mobile.MobileLoginActivity
import com.talveren.app.presentation.mycourse.MyCoursesActivity
import com.talveren.app.presentation.notification.NotificationActivity
import com.talveren.app.presentation.payment.PaymentActivity
import com.talveren.app.presentation.practice.PracticeActivity
import com.talveren.app.presentation.profile.ProfileStatsActivity
import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity
import com.talveren.app.presentation.refer.ReferAndEarnActivity
import com.talveren.app.presentation.result.ResultActivity
import com.talveren.app.presentation.settings.SettingsActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity
import com.talveren.app.presentation.splash.SplashActivity
import com.talveren.app.presentation.transaction.WalletActivity
import com.talveren.app.presentation.unittest.UnitTestActivity
import com.talveren.app.presentation.web.WebviewActivity
import com.talveren.app.presentation.webinar.list.WebinarListActivity
import com.talveren.app.presentation.webinar.recording.WebinarRecordingActivity
import com.talveren.app.presentation.webinar.session.WebinarActivity

/**
 * When a screen has no params, its intent is built without extras. Otherwise every param pair is
 * passed through unchanged.
 */
fun Activity.createNavIntent(navParam: NavigationParam) = when (navParam.screen) {
    // The ?: fallback runs only when params is null. An empty list still takes the let branch and
    // spreads zero pairs into createIntent. Every branch written in this let-or-fallback shape
    // works the same way.
    Screen.LESSON -> navParam.params?.let { IntentHelper.createIntent(this, LessonActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, LessonActivity::class.java)

    Screen.PRACTICE -> navParam.params?.let { IntentHelper.createIntent(this, PracticeActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, PracticeActivity::class.java)

    // FIFI_CHAT opens ChatActivity. The Screen name and the class name differ, so trace chat
    // launches by the activity class.
    Screen.FIFI_CHAT -> navParam.params?.let { IntentHelper.createIntent(this, ChatActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, ChatActivity::class.java)

    Screen.UNIT_TEST -> navParam.params?.let { IntentHelper.createIntent(this, UnitTestActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, UnitTestActivity::class.java)

    Screen.CLASSES_SESSIONS -> navParam.params?.let { IntentHelper.createIntent(this, SessionsActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, SessionsActivity::class.java)

    // LOGIN and MOBILE_LOGIN (further down) open two separate activities, LoginActivity and
    // MobileLoginActivity. Both forward params unchanged.
    Screen.LOGIN -> navParam.params?.let { IntentHelper.createIntent(this, LoginActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, LoginActivity::class.java)

    Screen.COURSE_LIST -> navParam.params?.let {
        IntentHelper.createIntent(
            this, CourseListActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, CourseListActivity::class.java)

    // DASHBOARD adds no tab of its own. The dashboard gets a "selected_tab" extra here only if the
    // caller already put that pair in params.
    Screen.DASHBOARD -> navParam.params?.let {
        IntentHelper.createIntent(
            this, DashboardActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, DashboardActivity::class.java)

    // HOME, EXPLORE, SHOP, COMMUNITY_FEED and TEACHERS_TAB all open the dashboard. They differ
    // only in the tab added here.
    Screen.HOME -> IntentHelper.createIntent(
        this, DashboardActivity::class.java,
        *(navParam.params?.toMutableList() ?: mutableListOf()).apply {
            // The list is copied with toMutableList before the add, so navParam.params itself is
            // never changed. With null params the new list holds only this pair. Example: params
            // [("x", 1)] become the extras x=1 then selected_tab=HOME, in that order.
            add("selected_tab" to DashboardTab.HOME)
        }.toTypedArray()
    )

    Screen.EXPLORE -> IntentHelper.createIntent(
        this, DashboardActivity::class.java,
        *(navParam.params?.toMutableList() ?: mutableListOf()).apply {
            add("selected_tab" to DashboardTab.EXPLORE)
        }.toTypedArray()
    )

    // SHOP is a dashboard tab, while SHOP_CATEGORY_ITEMS and SHOP_ITEM_DETAIL below open their own
    // activities. The braces around this branch change nothing, because the block's value is the
    // intent.
    Screen.SHOP -> {
        IntentHelper.createIntent(
            this, DashboardActivity::class.java,
            *(navParam.params?.toMutableList() ?: mutableListOf()).apply {
                add("selected_tab" to DashboardTab.SHOP)
            }.toTypedArray()
        )
    }

    // Category items and item detail open two different activities. Both get the caller's pairs
    // untouched, so any ids they need must already be in params.
    Screen.SHOP_CATEGORY_ITEMS -> navParam.params?.let { IntentHelper.createIntent(this, ShopItemsActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, ShopItemsActivity::class.java)

    Screen.SHOP_ITEM_DETAIL -> navParam.params?.let { IntentHelper.createIntent(this, ShopItemDetailActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, ShopItemDetailActivity::class.java)

    Screen.GRAMMAR -> navParam.params?.let { IntentHelper.createIntent(this, GrammarActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, GrammarActivity::class.java)

    Screen.CONVERSATIONS -> navParam.params?.let {
        IntentHelper.createIntent(
            this, ConversationsActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, ConversationsActivity::class.java)

    Screen.NOTIFICATION -> navParam.params?.let {
        IntentHelper.createIntent(
            this, NotificationActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, NotificationActivity::class.java)

    Screen.PAYMENT -> navParam.params?.let { IntentHelper.createIntent(this, PaymentActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, PaymentActivity::class.java)

    // USER_PROFILE opens ProfileStatsActivity, not an activity named after the Screen value.
    Screen.USER_PROFILE -> navParam.params?.let {
        IntentHelper.createIntent(
            this, ProfileStatsActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, ProfileStatsActivity::class.java)

    // TRANSACTIONS opens WalletActivity. This is another place where the Screen name and the class
    // name do not match.
    Screen.TRANSACTIONS -> navParam.params?.let { IntentHelper.createIntent(this, WalletActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, WalletActivity::class.java)

    Screen.RESULT -> navParam.params?.let { IntentHelper.createIntent(this, ResultActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, ResultActivity::class.java)

    Screen.REFER_EARN -> navParam.params?.let {
        IntentHelper.createIntent(
            this, ReferAndEarnActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, ReferAndEarnActivity::class.java)

    Screen.DAILY_REWARD -> navParam.params?.let {
        IntentHelper.createIntent(
            this, DailyRewardActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, DailyRewardActivity::class.java)

    Screen.DICTIONARY -> navParam.params?.let {
        IntentHelper.createIntent(
            this, DictionaryActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, DictionaryActivity::class.java)

    // WEB_VIEW forwards params untouched. SinglePostActivity's contact handler does not come
    // through here. It builds its WebviewActivity intent directly, with the extras "extra.url",
    // "extra.isjs" and "extra.title".
    Screen.WEB_VIEW -> navParam.params?.let { IntentHelper.createIntent(this, WebviewActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, WebviewActivity::class.java)

    Screen.USER_PROFILE_COMPLETION -> navParam.params?.let {
        IntentHelper.createIntent(
            this, ProfileCompletionActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, ProfileCompletionActivity::class.java)

    // This Screen is named COMMUNITY_FEED, but the tab constant it appends is
    // DashboardTab.COMMUNITY. The caller's params are copied first, as in HOME.
    Screen.COMMUNITY_FEED -> IntentHelper.createIntent(
        this, DashboardActivity::class.java,
        *(navParam.params?.toMutableList() ?: mutableListOf()).apply {
            add("selected_tab" to DashboardTab.COMMUNITY)
        }.toTypedArray()
    )

    Screen.PAID_COURSES -> navParam.params?.let {
        IntentHelper.createIntent(
            this, PaidCourseActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, PaidCourseActivity::class.java)

    Screen.MY_COURSES -> navParam.params?.let {
        IntentHelper.createIntent(
            this, MyCoursesActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, MyCoursesActivity::class.java)

    // SinglePostActivity reads its post id from the "post_id" extra. A SINGLE_POST request without
    // that pair therefore opens the screen with a null id, which is then passed to loadPost.
    Screen.SINGLE_POST -> navParam.params?.let {
        IntentHelper.createIntent(
            this, SinglePostActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, SinglePostActivity::class.java)

    Screen.SPLASH -> navParam.params?.let { IntentHelper.createIntent(this, SplashActivity::class.java, *it.toTypedArray()) }
    ?: IntentHelper.createIntent(this, SplashActivity::class.java)

    Screen.LEARNING_MODE -> navParam.params?.let {
        IntentHelper.createIntent(
            this, LearningModeActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, LearningModeActivity::class.java)

    Screen.TEACHER_SEARCH -> navParam.params?.let {
        IntentHelper.createIntent(
            this, TeacherSearchingActivity::class.java,
            *it.toTypedArray()
        )
    }
    ?: IntentHelper.createIntent(this, TeacherSearchingActivity::class.java)

    // VIDEO_CALL, INCOMING_CALL and VIDEO_CALL_FEEDBACK open three separate activities. None of
    // them adds extras of its own; each gets exactly the caller's pairs.
    Screen.VIDEO_CALL -> navParam.params?.let { IntentHelper.createIntent(this, VideoCallActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, VideoCallActivity::class.java)

    Screen.INCOMING_CALL -> navParam.params?.let { IntentHelper.createIntent(this, IncomingCallActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, IncomingCallActivity::class.java)

    Screen.VIDEO_CALL_FEEDBACK -> navParam.params?.let { IntentHelper.createIntent(this, FeedbackActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, FeedbackActivity::class.java)

    Screen.MOBILE_LOGIN -> navParam.params?.let { IntentHelper.createIntent(this, MobileLoginActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, MobileLoginActivity::class.java)

    // TEACHERS_TAB appends DashboardTab.TEACHERS. Like the other tab branches, it copies params
    // first, so the caller's list is not changed.
    Screen.TEACHERS_TAB -> IntentHelper.createIntent(
        this, DashboardActivity::class.java,
        *(navParam.params?.toMutableList() ?: mutableListOf()).apply {
            add("selected_tab" to DashboardTab.TEACHERS)
        }.toTypedArray()
    )

    Screen.SETTINGS -> navParam.params?.let { IntentHelper.createIntent(this, SettingsActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, SettingsActivity::class.java)

    Screen.TEACHER_ACCOUNT -> navParam.params?.let { IntentHelper.createIntent(this, TeacherAccountActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, TeacherAccountActivity::class.java)

    Screen.CLASS_RECORDING -> navParam.params?.let { IntentHelper.createIntent(this, ClassRecordingActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, ClassRecordingActivity::class.java)

    // WEBINAR_SESSION opens WebinarActivity. WEBINAR_LIST and WEBINAR_RECORDING open the list and
    // recording activities, and all three forward params unchanged.
    Screen.WEBINAR_SESSION -> navParam.params?.let { IntentHelper.createIntent(this, WebinarActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, WebinarActivity::class.java)

    Screen.WEBINAR_LIST -> navParam.params?.let { IntentHelper.createIntent(this, WebinarListActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, WebinarListActivity::class.java)

    Screen.WEBINAR_RECORDING -> navParam.params?.let { IntentHelper.createIntent(this, WebinarRecordingActivity::class.java, *it.toTypedArray()) }
        ?: IntentHelper.createIntent(this, WebinarRecordingActivity::class.java)
}
