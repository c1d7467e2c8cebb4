/*
 * Supplies EventBus with a fixed lookup table. For each subscriber class listed, the table gives
 * the handler methods and the exact event class each one takes, so registration does not have to
 * scan that class for annotations. The static block builds one SimpleSubscriberInfo per class when
 * this class is first initialised and passes each one through putIndex into the shared
 * SUBSCRIBER_INDEX map, keyed by subscriber class. EventBus reads the table only through
 * getSubscriberInfo, which it consults while an object registers, provided this index has been
 * added to the bus. Every entry asks for main-thread delivery with priority 0 and no sticky
 * replay. An event class listed under several subscribers reaches each of them that is registered
 * when the event is posted.
 */
package app.resources;

import com.talveren.app.presentation.chat.ChatActivity;
import com.talveren.app.presentation.community.detail.SinglePostActivity;
import com.talveren.app.presentation.community.wall.UserWallActivity;
import com.talveren.app.presentation.conversations.ConversationsActivity;
import com.talveren.app.presentation.courses.CourseListActivity;
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity;
import com.talveren.app.presentation.courses.paid.PaidCourseActivity;
import com.talveren.app.presentation.dailyreward.DailyRewardActivity;
import com.talveren.app.presentation.dashboard.DashboardActivity;
import com.talveren.app.presentation.dictionary.DictionaryActivity;
import com.talveren.app.presentation.grammar.GrammarActivity;
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity;
import com.talveren.app.presentation.instantvideo.search.TeacherSearchingActivity;
import com.talveren.app.presentation.instantvideo.videocall.CallSessionService;
import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity;
import com.talveren.app.presentation.lesson.LessonActivity;
import com.talveren.app.presentation.login.LoginActivity;
import com.talveren.app.presentation.login.mobile.MobileLoginActivity;
import com.talveren.app.presentation.module.custom.CustomModuleActivity;
import com.talveren.app.presentation.mycourse.MyCoursesActivity;
import com.talveren.app.presentation.notification.NotificationActivity;
import com.talveren.app.presentation.practice.PracticeActivity;
import com.talveren.app.presentation.profile.ProfileActivity;
import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity;
import com.talveren.app.presentation.refer.ReferAndEarnActivity;
import com.talveren.app.presentation.result.ResultActivity;
import com.talveren.app.presentation.services.MyFirebaseMessagingService;
import com.talveren.app.presentation.sessions.UpcomingSessionActivity;
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity;
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity;
import com.talveren.app.presentation.splash.SplashActivity;
import com.talveren.app.presentation.teachers.TeachersFragment;
import com.talveren.app.presentation.unittest.UnitTestActivity;
import com.talveren.app.presentation.chat.ChatFragment;
import com.talveren.app.presentation.community.CommentsBottomSheet;
import com.talveren.app.presentation.community.CommunityFragment;
import com.talveren.app.presentation.community.wall.ShopBottomSheetDialog;
import com.talveren.app.presentation.explore.ExploreFragment;
import com.talveren.app.presentation.redeemcoins.RedeemPaymentActivity;
import com.talveren.app.presentation.redeemcoins.RedeemCoinsActivity;
import com.talveren.app.presentation.rhythm.BotRhythmFragment;
import com.talveren.app.presentation.rhythm.RhythmDialog;

import java.util.HashMap;
import java.util.Map;

import app.conversation.OptionSelectableFragment;
import app.conversation.AudioPlayerDialog;
import app.conversation.ConversationLearnCardFragment;
import app.conversation.ImageAudioFragment;
import app.conversation.ImageAudioNextFragment;
import app.conversation.LessonCardFragment;
import app.conversation.NextButtonFragment;
import app.conversation.OptionSelectorFragment;
import app.conversation.SpeakFragment;
import app.presentation.conversation.LearnDialogFragment;
import app.presentation.conversation.LearnDialogFragment2;
import app.language.LanguageDialog;
import app.feedback.MtfFeedbackFragment;
import app.home.HomeFragment;
import shop.ShopFragment;
import app.community.CommunityTermsFragment;
import app.login.SmsOtpRetrievedEvent;
import app.courses.ConfirmCourseEvent;
import app.sessions.JoinSessionEvent;
import app.sessions.OngoingSessionJoinEvent;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.NoSubscriberEvent;

import app.events.AbortOutgoingCallEvent;
import app.events.AddCommentEvent;
import app.events.AddCourseEvent;
import app.events.AgreeToCommunityTermsEvent;
import app.events.AppUpdateLaterEvent;
import app.events.AskPermissionEvent;
import app.events.BackPressDelegatedEvent;
import app.events.BlockUserDialogEvent;
import app.events.BookCallSessionEvent;
import app.events.BookingSessionData;
import app.events.CancelBookingEvent;
import app.events.CancelSnippetEvent;
import app.events.ChatAdVideoRewardEvent;
import app.events.CheckProfileIncompleteEvent;
import app.events.ClaimRewardEvent;
import app.events.ClearAttachmentEvent;
import app.events.CloseDailyRewardEvent;
import app.events.CoinAnimationEvent;
import app.events.CommentsDeleteConfirmationEvent;
import app.events.CommunityCommentDialogEvent;
import app.events.CommunityDeleteCommentEvent;
import app.events.CommunityLanguageSelectedEvent;
import app.events.CommunityOptionSelectedEvent;
import app.events.CommunityPostAudioEvent;
import app.events.CommunityPostEvent;
import app.events.CommunityReportPostEvent;
import app.events.ContactUsEvent;
import app.events.CourseClickEvent;
import app.events.CoursePaidEvent;
import app.events.CoursePositionEvent;
import app.events.CoursePurchaseDoneEvent;
import app.events.DateTimeValue;
import app.events.DeletePostEvent;
import app.events.EditDialogMessageEvent;
import app.events.FetchNextQuestionEvent;
import app.events.FinishActivityEvent;
import app.events.ForceUpdateEvent;
import app.events.HandleBackPressEvent;
import app.events.HandleCommunityDeepLinkEvent;
import app.events.HandleDeepLinkEvent;
import app.events.HandleOfferDeepLink;
import app.events.HandleRetryEvent;
import app.events.HandleShareNotificationLink;
import app.events.ImageLoadEvent;
import app.events.ImageZoomEvent;
import events.LaunchGrammarEvent;
import events.ShopItemClickedEvent;
import app.events.ItemSelectedEvent;
import app.events.LanguageChangedEvent;
import app.events.LaunchConversationLearnEvent;
import app.events.LaunchConversationVocabularyEvent;
import app.events.LaunchFifiEvent;
import app.events.LaunchGrammarFromDashboardEvent;
import app.events.LaunchGrammarLearnEvent;
import app.events.LaunchLearningItemEvent;
import app.events.LaunchRedeemCoinsData;
import app.events.LaunchRetryPaymentEvent;
import app.events.LaunchShopItemEvent;
import app.events.LaunchUserWallEvent;
import app.events.LessonSelectedEvent;
import app.events.LikePostEvent;
import app.events.LinkButtonData;
import app.events.LoadNewCommentsEvent;
import app.events.LogAnalyticsEvent;
import app.events.LogEvent;
import app.events.LogOutEvent;
import app.events.ModuleEvent;
import app.events.NavigateToScreenEvent;
import app.events.NextEvent;
import app.events.NextQuestionEvent;
import app.events.NotifyAdapterEvent;
import app.events.OpenDictionaryActivityEvent;
import app.events.OpenFilePickerDialogEvent;
import app.events.OpenUrlEvent;
import app.events.OptionSelectedEvent;
import app.events.OptionSelectionEvent;
import app.events.PaymentStartedEvent;
import app.events.PlayAudioActivityEvent;
import app.events.PlayCommunityMediaEvent;
import app.events.PlayListItemEvent;
import app.events.PositionEvent;
import app.events.PreviousActivityEvent;
import app.events.QuestionAttemptEvent;
import app.events.QuestionEvent;
import app.events.QuitVideoCallEvent;
import app.events.RatingDialogEvent;
import app.events.RazorpayPaymentFinishedEvent;
import app.events.ReportCommunityProfileEvent;
import app.events.ReportSubmitQuestionEvent;
import app.events.RequestCodeEvent;
import app.events.ResultEvent;
import app.events.RetryEvent;
import app.events.RhythmRecordedTtsEvent;
import app.events.SaveUserCommunityLanguageEvent;
import app.events.ScrollToLastEvent;
import app.events.ScrollToTopEvent;
import app.events.SessionPitchClickEvent;
import app.events.SetDashboardTabEvent;
import app.events.SetGifEvent;
import app.events.SharePostEvent;
import app.events.ShareWhatsappEvent;
import app.events.ShopItemSelectedEvent;
import app.events.ShopItemSelectedEvent2;
import app.events.ShowAdEvent;
import app.events.ShowCommunityReportPostDialogEvent;
import app.events.ShowCorrectAnswerEvent;
import app.events.ShowDictionaryDialogEvent;
import app.events.ShowExitDialogEvent;
import app.events.ShowNextButtonEvent;
import app.events.SingleMessageTtsEvent;
import app.events.SpeakToTextEvent;
import app.events.SpeechApiErrorEvent;
import app.events.StartEmbeddingRequestEvent;
import app.events.StartInstantVideoEvent;
import app.events.StartLessonEvent;
import app.events.StartPaymentEvent;
import app.events.StartUnitTestEvent;
import app.events.StartVideoClassEvent;
import app.events.StatusHolder;
import app.events.StopAudioEvent;
import app.events.StopPlaybackEvent;
import app.events.StopSpeechRecognizerEvent;
import app.events.ToggleFullScreenEvent;
import app.events.UpdateCommunityCommentsEvent;
import app.events.UpdateFieldEvent;
import app.events.AudioStateEvent;

/**
 * Generated EventBus index mapping each subscriber class to its subscriber methods.
 */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Maps a subscriber's exact runtime class to its description, using Class equality, so a
     * subclass of a listed class does not match its parent's entry and gets null from
     * getSubscriberInfo. The map is written only inside the static initialiser and only read
     * afterwards, and Java class initialisation makes the filled map visible to any thread that
     * later uses this class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must run before any putIndex call below, because putIndex writes straight into this
        // field. While the field is still null, a put would throw NullPointerException and class
        // initialisation would fail, so every later use of the index would fail too.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every entry has the same shape: the subscriber class, true as the shouldCheckSuperclass
        // flag, and an array of SubscriberMethodInfo, each giving a method name, the single event
        // class it takes and the thread mode. When the subscriber registers, EventBus finds each
        // method by that name and parameter type. Renaming a handler or changing its parameter
        // without editing this table makes registration throw. Here a posted QuitVideoCallEvent
        // reaches onReasonToQuitSelected.
        putIndex(new SimpleSubscriberInfo(VideoCallActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onReasonToQuitSelected", QuitVideoCallEvent.class, ThreadMode.MAIN),
        }));

        // UnitTestActivity, PracticeActivity and LessonActivity list the same handler names for
        // QuestionAttemptEvent, FetchNextQuestionEvent, CancelBookingEvent, NextQuestionEvent and
        // ReportSubmitQuestionEvent. If two of them are registered at once, a single post of any
        // of these events reaches both. The three-argument SubscriberMethodInfo leaves priority at
        // 0 and sticky off, so none of these handlers gets an event that was posted before it
        // registered.
        putIndex(new SimpleSubscriberInfo(UnitTestActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("userResponseSubmitted", QuestionAttemptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("fetchNextQuestion", FetchNextQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exitSelected", CancelBookingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("nextquestion", NextQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportSubmitQuestion", ReportSubmitQuestionEvent.class, ThreadMode.MAIN),
        }));

        // UpdateFieldEvent has no other subscriber in this table. With ThreadMode.MAIN, a post
        // made on the main thread calls the handler directly, before post returns. A post from a
        // background thread is instead queued to the main looper and runs later.
        putIndex(new SimpleSubscriberInfo(ProfileCompletionActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFieldUpdated", UpdateFieldEvent.class, ThreadMode.MAIN),
        }));

        // EventBus itself posts NoSubscriberEvent, wrapping the original event, when some other
        // event finds no registered subscriber (its default behaviour). This entry, together with
        // the matching entries for DashboardActivity and HomeFragment, receives those unmatched
        // posts whenever the class is registered.
        putIndex(new SimpleSubscriberInfo(MyFirebaseMessagingService.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNoSubscriber", NoSubscriberEvent.class, ThreadMode.MAIN),
        }));

        // OptionSelectedEvent is also routed to ChatFragment and OptionSelectorFragment, all under
        // the name onOptionSelected. Each of these that is registered at post time receives the
        // event. With equal priority 0, they are called in the order in which they registered.
        putIndex(new SimpleSubscriberInfo(OptionSelectableFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOptionSelected", OptionSelectedEvent.class, ThreadMode.MAIN),
        }));

        // Same five routes and method names as UnitTestActivity. Each class must itself declare
        // methods with exactly these names and event parameter types, because EventBus looks them
        // up per class and throws at registration if one is missing.
        putIndex(new SimpleSubscriberInfo(PracticeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("userResponseSubmitted", QuestionAttemptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("fetchNextQuestion", FetchNextQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exitSelected", CancelBookingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("nextquestion", NextQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportSubmitQuestion", ReportSubmitQuestionEvent.class, ThreadMode.MAIN),
        }));

        // SinglePostActivity shares most of its routes with UserWallActivity and
        // CommunityFragment: likes, comments, reports, deletions, sharing, media playback,
        // full-screen toggling and user-wall launches. A single LikePostEvent, for example,
        // reaches whichever of the three are registered. Here ImageZoomEvent is bound to a method
        // named launchGrammar. Lookup uses both name and parameter type, so this binding is
        // separate from CommunityFragment's launchGrammar, which takes LaunchGrammarEvent.
        putIndex(new SimpleSubscriberInfo(SinglePostActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchGrammar", ImageZoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityMcqEvent", CommunityOptionSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("animateCoins", CoinAnimationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityLikeEvent", LikePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openCommentDialogEvent", CommunityCommentDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logEvent", LogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityCommentEvent", AddCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postReportCommunityDialogEvent", ShowCommunityReportPostDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportCommunityPost", CommunityReportPostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleleCommunityPostEvent", DeletePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("requestPermissionEvent", RequestCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playCommunityMedia", PlayCommunityMediaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareText", SharePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareWhatsApp", ShareWhatsappEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("navigateToScreen", NavigateToScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshCurrentPost", LoadNewCommentsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleFullScreen", ToggleFullScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchUserWall", LaunchUserWallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showDictionaryDialogEvent", ShowDictionaryDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openDictionaryActivityEvent", OpenDictionaryActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleleCommunityCommentEvent", CommunityDeleteCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showDeleteCommentDialogEvent", CommentsDeleteConfirmationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notifyAdapter", NotifyAdapterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleCommunityDeepLinkClicked", HandleCommunityDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleDeepLinkClicked", HandleDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("blockUserDialog", BlockUserDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("contactUsEvent", ContactUsEvent.class, ThreadMode.MAIN),
        }));

        // Adds two routes to the shared question routes: NextEvent to previousQuestion and
        // QuestionEvent to onSkipQuestion. ChatFragment also takes QuestionEvent, so if both are
        // registered, one post reaches both handlers in registration order.
        putIndex(new SimpleSubscriberInfo(LessonActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("fetchNextQuestion", FetchNextQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exitSelected", CancelBookingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("userResponseSubmitted", QuestionAttemptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("nextquestion", NextQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("previousQuestion", NextEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSkipQuestion", QuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportSubmitQuestion", ReportSubmitQuestionEvent.class, ThreadMode.MAIN),
        }));

        // LessonSelectedEvent is listed here and under CustomModuleActivity, both with the method
        // name onlessonSelected. Which one handles a given post depends only on which of them is
        // registered at that moment.
        putIndex(new SimpleSubscriberInfo(ConversationsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onlessonSelected", LessonSelectedEvent.class, ThreadMode.MAIN),
        }));

        // SmsOtpRetrievedEvent has no other subscriber in this table. If MobileLoginActivity is
        // not registered when that event is posted, the event is lost and only the
        // NoSubscriberEvent listeners hear about it.
        putIndex(new SimpleSubscriberInfo(MobileLoginActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSmsOtpRetrieved", SmsOtpRetrievedEvent.class, ThreadMode.MAIN),
        }));

        // Same single route as ConversationsActivity. It needs its own entry because lookups match
        // the exact class and never borrow another class's entry.
        putIndex(new SimpleSubscriberInfo(CustomModuleActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onlessonSelected", LessonSelectedEvent.class, ThreadMode.MAIN),
        }));

        // CancelBookingEvent has the widest fan-out in the table. Besides launchCloseChat here, it
        // reaches UnitTestActivity, PracticeActivity, LessonActivity, ShopItemDetailActivity,
        // RedeemPaymentActivity and UpcomingSessionActivity, under four different method names,
        // whenever those are registered. BookCallSessionEvent goes to a method named
        // handleDeepLink and also to ResultActivity.
        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchCloseChat", CancelBookingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleDeepLink", BookCallSessionEvent.class, ThreadMode.MAIN),
        }));

        // DateTimeValue, BookingSessionData, LaunchRetryPaymentEvent and CoursePurchaseDoneEvent
        // are routed nowhere else, so their delivery depends entirely on this activity being
        // registered. CancelBookingEvent here goes to launchDashboardActivity rather than to a
        // handler named like the ones in the question activities.
        putIndex(new SimpleSubscriberInfo(ShopItemDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchTimeFragment", DateTimeValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchPayment", BookingSessionData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchDashboardActivity", CancelBookingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("retryPayment", LaunchRetryPaymentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCourseSelected", CoursePurchaseDoneEvent.class, ThreadMode.MAIN),
        }));

        // HandleDeepLinkEvent is also routed to SinglePostActivity, UserWallActivity and
        // DashboardActivity. Any of those still registered while this activity is registered
        // receives the same event. HandleShareNotificationLink is handled only here.
        putIndex(new SimpleSubscriberInfo(NotificationActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("handleNotificationClicked", HandleDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleNotificationShareClicked", HandleShareNotificationLink.class, ThreadMode.MAIN),
        }));

        // LanguageChangedEvent is also routed to LearningModeActivity under the same method name.
        // OpenUrlEvent, bound to onSpanClicked, has no other subscriber.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLanguageChanged", LanguageChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpanClicked", OpenUrlEvent.class, ThreadMode.MAIN),
        }));

        // Extends the community routes shared with SinglePostActivity with five more.
        // ScrollToTopEvent is shared with CommunityFragment and LogAnalyticsEvent with
        // DashboardActivity. ReportCommunityProfileEvent and ShopItemSelectedEvent are handled
        // only here. ShopItemSelectedEvent, ShopItemSelectedEvent2 and ShopItemClickedEvent are
        // distinct classes, each routed to a different subscriber.
        putIndex(new SimpleSubscriberInfo(UserWallActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchGrammar", ImageZoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityMcqEvent", CommunityOptionSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("animateCoins", CoinAnimationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityLikeEvent", LikePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openCommentDialogEvent", CommunityCommentDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logEvent", LogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityCommentEvent", AddCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postReportCommunityDialogEvent", ShowCommunityReportPostDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportCommunityPost", CommunityReportPostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleleCommunityPostEvent", DeletePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareText", SharePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playCommunityMedia", PlayCommunityMediaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareWhatsApp", ShareWhatsappEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScrollToTop", ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshCurrentPost", LoadNewCommentsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showDictionaryDialogEvent", ShowDictionaryDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleFullScreen", ToggleFullScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileReported", ReportCommunityProfileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleleCommunityCommentEvent", CommunityDeleteCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showDeleteCommentDialogEvent", CommentsDeleteConfirmationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notifyAdapter", NotifyAdapterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleDeepLinkClicked", HandleDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleCommunityDeepLinkClicked", HandleCommunityDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleAnalyticsEvent", LogAnalyticsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("blockUserDialog", BlockUserDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("contactUsEvent", ContactUsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shopItemSelected", ShopItemSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchUserWall", LaunchUserWallEvent.class, ThreadMode.MAIN),
        }));

        // RatingDialogEvent and EditDialogMessageEvent are also routed to ChatFragment and
        // DashboardActivity. ClaimRewardEvent goes to onclaimReward here and in ChatFragment but
        // to onClaimEvent in DashboardActivity. A method name only has to exist in the class whose
        // entry lists it.
        putIndex(new SimpleSubscriberInfo(ResultActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRatingDialogResult", RatingDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedbackSubmitted", EditDialogMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onclaimReward", ClaimRewardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("bookCallSessionEvent", BookCallSessionEvent.class, ThreadMode.MAIN),
        }));

        // ChatFragment has the broadest mix of question, audio and navigation routes.
        // StopAudioEvent is shared with BotRhythmFragment. AudioStateEvent also reaches
        // BotRhythmFragment, ImageAudioFragment, ImageAudioNextFragment, SpeakFragment and
        // LessonCardFragment. ToggleFullScreenEvent is shared with SinglePostActivity,
        // UserWallActivity, CommunityFragment and LessonCardFragment. Each of these events reaches
        // all registered listeners.
        putIndex(new SimpleSubscriberInfo(ChatFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onResultEvent", ResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRatingDialogResult", RatingDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedbackSubmitted", EditDialogMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSkipQuestion", QuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("userResponseSubmitted", QuestionAttemptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScrollToLast", ScrollToLastEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOptionSelected", OptionSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStopAudio", StopAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayAudio", PlayAudioActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayAudioStateUpdatedEvent", AudioStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLaunchConversationVocabulary", LaunchConversationVocabularyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLaunchConversationLearn", LaunchConversationLearnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleRetry", HandleRetryEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playMedia", PlayListItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLaunchGrammarLearn", LaunchGrammarLearnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onclaimReward", ClaimRewardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowExitDialog", ShowExitDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowAd", ShowAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportSubmitQuestion", ReportSubmitQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreditRewardVideoCoin", ChatAdVideoRewardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleFullScreen", ToggleFullScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("sessionPitchClick", SessionPitchClickEvent.class, ThreadMode.MAIN),
        }));

        // StatusHolder and LinkButtonData are routed as events even though their names do not end
        // in Event. EventBus accepts any object class as an event type, matched by class.
        // AskPermissionEvent is shared with RhythmDialog. Most of the other event types here, such
        // as SpeechApiErrorEvent and RhythmRecordedTtsEvent, go nowhere else.
        putIndex(new SimpleSubscriberInfo(BotRhythmFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("speechApiError", SpeechApiErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleTTSEvent", StatusHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleSpeakToTextEvent", SpeakToTextEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleSingleMessageTTSEvent", SingleMessageTtsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStopAudio", StopAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playAudioEvent", LinkButtonData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("audioStateUpdateEvent", AudioStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("optionSelectedEvent", OptionSelectionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("recordedTtsEvent", RhythmRecordedTtsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("stopSpeechRecoginizer", StopSpeechRecognizerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("retryEvent", RetryEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("askPermissionEvent", AskPermissionEvent.class, ThreadMode.MAIN),
        }));

        // Both event classes in this entry are handled by no other subscriber, so a back press or
        // payment result posted while this fragment is unregistered reaches only the
        // NoSubscriberEvent listeners.
        putIndex(new SimpleSubscriberInfo(TeachersFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onHandleBackPress", HandleBackPressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaymentResult", RazorpayPaymentFinishedEvent.class, ThreadMode.MAIN),
        }));

        // Besides the shared community routes, this entry has eight event types that go nowhere
        // else: OpenFilePickerDialogEvent, CommunityPostEvent, CommunityPostAudioEvent,
        // ClearAttachmentEvent, StopPlaybackEvent, StartEmbeddingRequestEvent, CancelSnippetEvent
        // and SetGifEvent. LaunchGrammarEvent is imported from the events package, not app.events,
        // and is not the class bound to SinglePostActivity's launchGrammar.
        putIndex(new SimpleSubscriberInfo(CommunityFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("postCommunityMcqEvent", CommunityOptionSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityLikeEvent", LikePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openCommentDialogEvent", CommunityCommentDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openFilePickerDialogEvent", OpenFilePickerDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postCommunityCommentEvent", AddCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postReportCommunityDialogEvent", ShowCommunityReportPostDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportCommunityPost", CommunityReportPostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleleCommunityPostEvent", DeletePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleleCommunityCommentEvent", CommunityDeleteCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showDeleteCommentDialogEvent", CommentsDeleteConfirmationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("communityPostEvent", CommunityPostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("communityPostAudioEvent", CommunityPostAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("requestPermissionEvent", RequestCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareText", SharePostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareWhatsApp", ShareWhatsappEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScrollToTop", ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showDictionaryDialogEvent", ShowDictionaryDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openDictionaryActivityEvent", OpenDictionaryActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("clearAttachment", ClearAttachmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("stopPlayback", StopPlaybackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playCommunityMedia", PlayCommunityMediaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("startEmbeddingRequest", StartEmbeddingRequestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("cancelSnippet", CancelSnippetEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleFullScreen", ToggleFullScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchUserWall", LaunchUserWallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchGrammar", LaunchGrammarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshCurrentPost", LoadNewCommentsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logEvent", LogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setGif", SetGifEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notifyAdapter", NotifyAdapterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("blockUserDialog", BlockUserDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("contactUsEvent", ContactUsEvent.class, ThreadMode.MAIN),
        }));

        // CoursePositionEvent is routed to onCourseSelected here, in PaidCourseActivity and in
        // MyCoursesActivity. If these are registered together, one post reaches each of them.
        // ConfirmCourseEvent has no other subscriber.
        putIndex(new SimpleSubscriberInfo(CourseListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConfirmCourse", ConfirmCourseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCourseSelected", CoursePositionEvent.class, ThreadMode.MAIN),
        }));

        // ShopItemClickedEvent comes from the events package and is handled only here. Posting
        // ShopItemSelectedEvent or ShopItemSelectedEvent2 does not reach this dialog, because
        // routing is by event class and not by method name.
        putIndex(new SimpleSubscriberInfo(ShopBottomSheetDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("shopItemSelected", ShopItemClickedEvent.class, ThreadMode.MAIN),
        }));

        // LogOutEvent has no other subscriber, so it takes effect only while this activity is
        // registered.
        putIndex(new SimpleSubscriberInfo(ProfileActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchLogOut", LogOutEvent.class, ThreadMode.MAIN),
        }));

        // PositionEvent is bound to onPlayAudio here, in LearnDialogFragment2, AudioPlayerDialog
        // and ConversationLearnCardFragment. Other entries reuse the name onPlayAudio with
        // AudioStateEvent or PlayAudioActivityEvent, so the parameter type, not the name, decides
        // what reaches each handler.
        putIndex(new SimpleSubscriberInfo(LearnDialogFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPlayAudio", PositionEvent.class, ThreadMode.MAIN),
        }));

        // Gets its own copy of the route because the map is keyed by exact class, so this class
        // cannot use LearnDialogFragment's entry.
        putIndex(new SimpleSubscriberInfo(LearnDialogFragment2.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPlayAudio", PositionEvent.class, ThreadMode.MAIN),
        }));

        // AgreeToCommunityTermsEvent and SaveUserCommunityLanguageEvent are handled only here.
        putIndex(new SimpleSubscriberInfo(CommunityTermsFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("agreeToCommunityTerms", AgreeToCommunityTermsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("userCommunityLanguage", SaveUserCommunityLanguageEvent.class, ThreadMode.MAIN),
        }));

        // CloseDailyRewardEvent is also routed to ReferAndEarnActivity under the same method name.
        // RedeemPaymentActivity's launchCloseDailyReward takes CancelBookingEvent instead, so it
        // does not receive this event.
        putIndex(new SimpleSubscriberInfo(DailyRewardActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchCloseDailyReward", CloseDailyRewardEvent.class, ThreadMode.MAIN),
        }));

        // ForceUpdateEvent is also routed to DashboardActivity's launchAppUpdate, so both are
        // called if both are registered when it is posted. AppUpdateLaterEvent is handled only
        // here.
        putIndex(new SimpleSubscriberInfo(SplashActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchAppUpdate", ForceUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchAppUpdateLater", AppUpdateLaterEvent.class, ThreadMode.MAIN),
        }));

        // JoinSessionEvent has no other subscriber. With ThreadMode.MAIN, a post from a background
        // thread is handed to the main thread rather than run on the posting thread.
        putIndex(new SimpleSubscriberInfo(CallSessionService.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onJoinSessionSelected", JoinSessionEvent.class, ThreadMode.MAIN),
        }));

        // FinishActivityEvent is handled only here.
        putIndex(new SimpleSubscriberInfo(IncomingCallActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onfinishActivity", FinishActivityEvent.class, ThreadMode.MAIN),
        }));

        // ShowCorrectAnswerEvent is handled only here.
        putIndex(new SimpleSubscriberInfo(MtfFeedbackFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("showCorrectAnswer", ShowCorrectAnswerEvent.class, ThreadMode.MAIN),
        }));

        // DashboardActivity carries the most routes that exist nowhere else: payment start,
        // navigation item selection, tab setting, profile check, instant video, video class, offer
        // deep links and delegated back presses. It also receives NoSubscriberEvent.
        // HandleOfferDeepLink is bound to handleNotificationClicked, a name NotificationActivity
        // binds to HandleDeepLinkEvent. CoinAnimationEvent is shared with SinglePostActivity,
        // UserWallActivity and HomeFragment.
        putIndex(new SimpleSubscriberInfo(DashboardActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onStartPayment", StartPaymentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRatingDialogResult", RatingDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedbackSubmitted", EditDialogMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClaimEvent", ClaimRewardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("navItemSelected", ItemSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchGrammar", LaunchGrammarFromDashboardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleNotificationClicked", HandleOfferDeepLink.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleCommunityDeepLinkClicked", HandleCommunityDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleAnalyticsEvent", LogAnalyticsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleDeepLinkClicked", HandleDeepLinkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("animateCoins", CoinAnimationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setTabEvent", SetDashboardTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkIfProfileIncomplete", CheckProfileIncompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("navigateToScreen", NavigateToScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartVideoCall", StartInstantVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartVideoClass", StartVideoClassEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchAppUpdate", ForceUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackPressDelegated", BackPressDelegatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoSubscriber", NoSubscriberEvent.class, ThreadMode.MAIN),
        }));

        // The name onOptionSelected here takes CommunityLanguageSelectedEvent, which no other
        // entry lists. OptionSelectedEvent therefore never reaches this dialog.
        putIndex(new SimpleSubscriberInfo(LanguageDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOptionSelected", CommunityLanguageSelectedEvent.class, ThreadMode.MAIN),
        }));

        // Third PositionEvent listener. A PositionEvent posted while several of these are
        // registered reaches each of them.
        putIndex(new SimpleSubscriberInfo(AudioPlayerDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPlayAudio", PositionEvent.class, ThreadMode.MAIN),
        }));

        // Shares CloseDailyRewardEvent and the method name launchCloseDailyReward with
        // DailyRewardActivity.
        putIndex(new SimpleSubscriberInfo(ReferAndEarnActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchCloseDailyReward", CloseDailyRewardEvent.class, ThreadMode.MAIN),
        }));

        // ShowNextButtonEvent is also routed to ImageAudioNextFragment under the same method name.
        putIndex(new SimpleSubscriberInfo(NextButtonFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("showNextButton", ShowNextButtonEvent.class, ThreadMode.MAIN),
        }));

        // StartLessonEvent and StartUnitTestEvent are handled only here.
        putIndex(new SimpleSubscriberInfo(GrammarActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onStartLesson", StartLessonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartUnitTest", StartUnitTestEvent.class, ThreadMode.MAIN),
        }));

        // UpdateCommunityCommentsEvent has no other subscriber. It is distinct from
        // LoadNewCommentsEvent, which goes to the post and wall screens and CommunityFragment.
        putIndex(new SimpleSubscriberInfo(CommentsBottomSheet.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("newCommentsAvailable", UpdateCommunityCommentsEvent.class, ThreadMode.MAIN),
        }));

        // ImageLoadEvent is shared with ImageAudioNextFragment and LessonCardFragment, all under
        // onImageLoadedEvent. Here onPlayAudio takes AudioStateEvent.
        putIndex(new SimpleSubscriberInfo(ImageAudioFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageLoadedEvent", ImageLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayAudio", AudioStateEvent.class, ThreadMode.MAIN),
        }));

        // CoursePositionEvent and CourseClickEvent are shared with the course list screens.
        // CoursePaidEvent and PaymentStartedEvent are handled only here.
        putIndex(new SimpleSubscriberInfo(PaidCourseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCourseSelected", CoursePositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMyCourseSelected", CourseClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaidCourseSelected", CoursePaidEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaymentStarted", PaymentStartedEvent.class, ThreadMode.MAIN),
        }));

        // Same two routes as ImageAudioFragment plus ShowNextButtonEvent, which it shares with
        // NextButtonFragment.
        putIndex(new SimpleSubscriberInfo(ImageAudioNextFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageLoadedEvent", ImageLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayAudio", AudioStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showNextButton", ShowNextButtonEvent.class, ThreadMode.MAIN),
        }));

        // Third NoSubscriberEvent listener, alongside DashboardActivity and
        // MyFirebaseMessagingService. OngoingSessionJoinEvent is handled only here.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("animateCoins", CoinAnimationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoSubscriber", NoSubscriberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJoinOngoingSession", OngoingSessionJoinEvent.class, ThreadMode.MAIN),
        }));

        // CancelBookingEvent is bound to a method named launchCloseDailyReward. The name only has
        // to exist in this class with that parameter type, so this is independent of the entries
        // that bind the same name to CloseDailyRewardEvent.
        putIndex(new SimpleSubscriberInfo(RedeemPaymentActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchCloseDailyReward", CancelBookingEvent.class, ThreadMode.MAIN),
        }));

        // LaunchShopItemEvent has no other subscriber.
        putIndex(new SimpleSubscriberInfo(ShopItemsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchShopItem", LaunchShopItemEvent.class, ThreadMode.MAIN),
        }));

        // ModuleEvent is handled only here, by courseSelected.
        putIndex(new SimpleSubscriberInfo(ExploreFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("courseSelected", ModuleEvent.class, ThreadMode.MAIN),
        }));

        // AskPermissionEvent is shared with BotRhythmFragment, so a single post reaches both if
        // both are registered.
        putIndex(new SimpleSubscriberInfo(RhythmDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("askPermissionEvent", AskPermissionEvent.class, ThreadMode.MAIN),
        }));

        // AbortOutgoingCallEvent is handled only here.
        putIndex(new SimpleSubscriberInfo(TeacherSearchingActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAbortOutgoingCall", AbortOutgoingCallEvent.class, ThreadMode.MAIN),
        }));

        // ContactUsEvent is also routed to SinglePostActivity, UserWallActivity and
        // CommunityFragment, there named contactUsEvent. CancelBookingEvent joins the wide fan-out
        // listed at ChatActivity. PreviousActivityEvent is handled only here.
        putIndex(new SimpleSubscriberInfo(UpcomingSessionActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onContactUsEvent", ContactUsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCancelBooking", CancelBookingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPreviousActivity", PreviousActivityEvent.class, ThreadMode.MAIN),
        }));

        // Another AudioStateEvent listener. Each AudioStateEvent post is delivered to every
        // registered class that lists it.
        putIndex(new SimpleSubscriberInfo(SpeakFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPlayAudio", AudioStateEvent.class, ThreadMode.MAIN),
        }));

        // AddCourseEvent is handled only here. CoursePositionEvent and CourseClickEvent are shared
        // with PaidCourseActivity, and CoursePositionEvent also with CourseListActivity.
        putIndex(new SimpleSubscriberInfo(MyCoursesActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCourseSelected", CoursePositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMyCourseSelected", CourseClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddCourseSelected", AddCourseEvent.class, ThreadMode.MAIN),
        }));

        // LaunchRedeemCoinsData and LaunchFifiEvent are routed nowhere else.
        putIndex(new SimpleSubscriberInfo(RedeemCoinsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchItemClick", LaunchRedeemCoinsData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("launchFifi", LaunchFifiEvent.class, ThreadMode.MAIN),
        }));

        // ShopItemSelectedEvent2 is a separate class from ShopItemSelectedEvent, so this fragment
        // and UserWallActivity never receive each other's selection events.
        putIndex(new SimpleSubscriberInfo(ShopFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("shopItemSelected", ShopItemSelectedEvent2.class, ThreadMode.MAIN),
        }));

        // Shares OptionSelectedEvent and onOptionSelected with OptionSelectableFragment and
        // ChatFragment.
        putIndex(new SimpleSubscriberInfo(OptionSelectorFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOptionSelected", OptionSelectedEvent.class, ThreadMode.MAIN),
        }));

        // Fourth PositionEvent listener under onPlayAudio.
        putIndex(new SimpleSubscriberInfo(ConversationLearnCardFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPlayAudio", PositionEvent.class, ThreadMode.MAIN),
        }));

        // ReportSubmitQuestionEvent is also routed to UnitTestActivity, PracticeActivity,
        // LessonActivity and ChatFragment. A report posted while any of those is registered
        // alongside this activity reaches them too.
        putIndex(new SimpleSubscriberInfo(DictionaryActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("reportSubmitQuestion", ReportSubmitQuestionEvent.class, ThreadMode.MAIN),
        }));

        // LaunchLearningItemEvent is handled only here. LanguageChangedEvent is shared with
        // LoginActivity.
        putIndex(new SimpleSubscriberInfo(LearningModeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("launchLearningItem", LaunchLearningItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLanguageChanged", LanguageChangedEvent.class, ThreadMode.MAIN),
        }));

        // Last entry. Once this put returns the static block ends and the map holds its final
        // contents; nothing adds to it later.
        putIndex(new SimpleSubscriberInfo(LessonCardFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPlayAudio", AudioStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onImageLoadedEvent", ImageLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleFullScreen", ToggleFullScreenEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the map by the class the SimpleSubscriberInfo itself reports, so each key always
     * matches the class given to its constructor and cannot drift from a separately typed key.
     */
    private static void putIndex(SubscriberInfo info) {
        // HashMap.put would replace an earlier entry for the same class. Since no subscriber class
        // appears twice in the static block, no entry overwrites another.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this while it walks a registering object's class and its superclasses, once
     * for each class. A non-null result supplies that class's handler list without a reflective
     * scan.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup: an instance whose runtime class is a subclass of a listed class
        // misses here, even though its parent is present.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // On a hit, the same SimpleSubscriberInfo built during static initialisation is returned
        // every time. EventBus then looks up each listed method by name and event type.
        if (info != null) {
            return info;
        } else {
            // Null tells EventBus this index does not describe the class. EventBus then tries any
            // other index added to the bus and, failing those, scans the class by reflection for
            // @Subscribe methods.
            return null;
        }
    }
}
