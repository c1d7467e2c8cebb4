/*
 * Declares the data-source interfaces that the repositories read through, one for each area of the
 * app. Every member has a default body, so an implementation overrides only the members it serves
 * and inherits an empty answer for the rest. Queries default to null or an empty list, writes to
 * false or null, observable members to a fresh MutableLiveData that never gets a value, and Unit
 * members to doing nothing. A caller therefore cannot tell a member that was never overridden from
 * one that answered with that same empty value.
 */
package datasources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.ChatItem
import app.chat.RhythmFeedback
import app.chat.User as User2
import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.entities.chat.ChatItemEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.entities.paidcourse.LanguageItemEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity
import com.talveren.app.domain.entities.sessions.SessionTeacher
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopCatagory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.TransactionEntity
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.PracticeItem
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.User
import org.json.JSONObject

/*
 * The data sources that the repositories read through: each repository takes a local and a remote
 * one of the same type. The remote ones (com.talveren.app.data.remote) answer every member from the
 * server; the local ones (app.data.local) hold nothing, so each member's default answers
 * "not held here" (null, empty or false).
 */

interface CourseDataSource {
    /**
     * The default returns null rather than an empty list, so a caller can tell "no answer" from an
     * empty course list, which only an overriding source returns.
     */
    fun getCourses(variant: Int): List<Course>? = null
    fun getCourse(id: String, variant: Int): Course? = null
    fun getMyCourses(userId: String, variant: Int): List<Course>? = null
    /**
     * The default ignores all five arguments, including currency, userId and variant, and returns
     * null.
     */
    fun getCoursesByLangPair(sourceLanguage: String, targetLanguage: String, currency: String, userId: String, variant: Int): List<Course>? = null
    fun getLanguage(): List<LanguageItemEntity>? = null
}

interface DailyRewardDataSource {
    fun getRewards(userId: String): GetRewardEntity? = null
    /**
     * A null response means no claim result came back; the request entity is not read by the
     * default.
     */
    fun postClaimRewards(claimReward: ClaimRewardRequestEntity): ClaimRewardResponseEntity? = null
}

interface DictionaryDataSource {
    fun lookup(userId: String, courseId: String, sourceLanguage: String, targetLanguage: String, key: String): List<WordDefinition>? = null
    /**
     * Returns Boolean? rather than Boolean, so the default null stays distinct from a false that
     * an overriding source reports; definitions may itself be null.
     */
    fun reportDictionaryIssues(
        filePath: String, userId: String, definitions: List<WordDefinition>?, reportIssue: String, courseId: String,
        reportMessage: String, searchTerm: String, targetLanguage: String, sourceLanguage: String
    ): Boolean? = null
}

interface NotificationDataSource {
    fun getNotifications(userId: String, courseId: String, category: String, page: Int): NotificationItemEntity? = null
    /**
     * A plain Boolean, so the default can only answer false, the same value an overriding source
     * gives when it reports failure.
     */
    fun postNotificationData(notifications: List<NotificationUser>): Boolean = false
}

interface OfferDataSource {
    fun getBanners(userId: String, courseId: String): List<GetBannerDetailsEntity>? = null
}

interface OfferRepository2 {
    /**
     * Follows the same default-body pattern as the data sources; the default ignores the language
     * pair and returns null.
     */
    fun getAvailableOffers(userId: String, courseId: String, sourceLanguage: String, targetLanguage: String): List<Offer>? = null
}

interface QuestionsDataSource {
    /**
     * Defaults to an empty list, never null, so an empty result does not show whether the ids were
     * unknown or the member was never overridden.
     */
    fun getQuestions(questionIds: List<String>): List<Question> = emptyList()
    /**
     * Each call of the default builds a new MutableLiveData with no value set, so an observer
     * registered on it is never called.
     */
    fun observeQuestions(questionIds: List<String>): LiveData<List<Question>> = MutableLiveData()
    /**
     * Most arguments are nullable, and attempt may hold null entries as well as being null itself.
     */
    fun reportQuestionIssues(
        filePath: String, userId: String, courseId: String?, lessonId: String?, unitId: String?, moduleType: String?,
        currentQuestionId: String?, reportIssue: String, reportMessage: String?, attempt: List<QuestionAttempt?>?
    ): Boolean? = null
}

/**
 * Its Unit members (saving feedback, interruptions, sending) default to doing nothing, so those
 * calls are dropped unless an implementation overrides them.
 */
interface RhythmChatDataSource {
    fun convertSpeechToText(filePath: String?, userId: String): SpeechRecognitionResponseEntity? = null
    fun saveFeedbackToFirebase(feedback: RhythmFeedback) {}
    /**
     * Maps a raw JSONObject to a chat entity; the default ignores the object and returns null.
     */
    fun onNewMessage(jsonObject: JSONObject): RhythmChatEntity? = null
    /**
     * Both observable members default to a LiveData that never emits, so a screen observing them
     * sees neither a connect error nor a message.
     */
    fun onConnectError(): LiveData<Boolean> = MutableLiveData()
    fun onMessageReceived(user: User2): LiveData<RhythmChatEntity> = MutableLiveData()
    fun userInterrupted(interruptionType: String) {}
    fun sendMessage(message: JSONObject) {}
}

interface SessionsDataSource {
    /**
     * Paged queries take limit and page; the default null means no page at all, not an empty page.
     */
    fun getAllClassSessions(user: User, limit: Int, page: Int): PagedData<VideoClass>? = null
    fun getAllWebinars(user: User, limit: Int, page: Int): PagedData<VideoClass>? = null
    fun getUpcomingClassSessionForTrainee(user: User): VideoClass? = null
    fun getUpcomingClassSessionForTrainer(user: User): VideoClass? = null
    /**
     * The list may be null and may also hold null entries.
     */
    fun getVideoCallRecordings(sessionId: String): List<String?>? = null
    /**
     * Plain Boolean: the default false looks the same as a rejected feedback submission.
     */
    fun submitWebinarFeedback(user: User, webinarId: Int, classId: Int, liked: Boolean, tags: List<String>?, comment: String?): Boolean = false
}

interface ShopDataSource {
    /**
     * List queries default to empty lists, so the shop and its categories read as empty rather
     * than missing.
     */
    fun getAllShop(courseId: String, source: String, target: String): List<Shop> = emptyList()
    fun getCategoryItems(courseId: String, shopType: ShopItemType): List<ShopItem> = emptyList()
    fun getShopDetails(id: String): ShopItem? = null
    fun getShopCatagory(type: SessionType, id: String): ShopCatagory? = null
    /**
     * Observable twin of getShopCatagory: the one-shot form gives null at once, while this form's
     * default never emits anything.
     */
    fun observeAllShopCatagory(type: SessionType, courseId: String): LiveData<ShopCatagory> = MutableLiveData()
    fun getBookingData(bookingRequest: BookingRequest): BookingDomain? = null
    /**
     * Observable twin of getBookingData, with a default that likewise never emits.
     */
    fun observeGetBookingData(bookingRequest: BookingRequest): LiveData<BookingDomain> = MutableLiveData()
    fun cancelBooking(bookingId: String): CancelBookingEntitity? = null
    fun getSessionDetails(userId: String): BookingDomain? = null
}

interface TeachersDataSource {
    fun getTeacherByAppId(userId: String): SessionTeacher? = null
    /**
     * The default false is the same answer an overriding source gives when the code is not linked.
     */
    fun linkTeacherAccount(code: String, userId: String): Boolean = false
}

interface TransactionDataSource {
    /**
     * Paged by page number; the default empty list is the same for every page.
     */
    fun getTransactionDetails(id: String, courseId: String, page: Int): List<TransactionEntity> = emptyList()
    fun getRedeemOperatorDetails(): List<RedeemOperatorEntity> = emptyList()
    fun postRedeemCoins(redeemCoinsRequest: RedeemCoinRequestEntity): RedeemCoinResponseEntity? = null
}

interface ChatRepository2 {
    fun getChatItems(userId: String, courseId: String, page: Int): ChatItemEntity? = null
    /**
     * Takes an ArrayList rather than a List, so callers must hand over that concrete type; the
     * default reports false.
     */
    fun postChatData(chatItems: ArrayList<ChatItem>): Boolean = false
}

/** The community data source (CommunityRepositoryImpl). */
interface ApiRepository {
    fun postLikes(postId: String, userId: String): Boolean? = null
    /**
     * Comment writes return the resulting Post rather than a flag; the default null gives no post
     * back.
     */
    fun postComment(postId: String, userId: String, text: String, userName: String): Post? = null
    fun deleteComment(postId: String, commentId: String): Post? = null
    fun postMCQAnswer(postId: String, request: PostMCQAnswerRequestEntity): List<PostQuestionOption>? = null
    /**
     * userId, userName's type and subType are the only required fields; every other field,
     * including both file paths, may be null.
     */
    fun createPost(
        userId: String, userName: String?, type: PostType, subType: PostSubType, profilePic: String?, courseId: String?,
        sourceLang: String?, targetLang: String?, text: String?, filePath: String?, thumbNailFilePath: String?
    ): Post? = null
    fun deletePost(postId: String, userId: String): Boolean? = null
    fun getPost(postId: String, userId: String): Post? = null
    /**
     * Paged by pageIndex; the default null means no page, not an empty one.
     */
    fun getCommunityPostList(courseId: String, userId: String, pageIndex: Int, sourceLang: String, targetLang: String): PagedData<Post>? = null
    fun getUserPostList(profileUserId: String, visitorUserId: String, pageIndex: Int, sourceLang: String, targetLang: String): PagedData<Post>? = null
    fun getSuggestionList(courseId: String, userId: String, sourceLang: String, targetLang: String): List<String>? = null
    /**
     * Both report members return Boolean?, so the default null stays distinct from a reported
     * false.
     */
    fun reportPost(postId: String, userId: String, reportIssue: String, reportMessage: String?): Boolean? = null
    fun reportUserProfile(profileUserId: String, reportedByUserId: String, reportIssue: String, reportMessage: String?): Boolean? = null
}

interface UserRemoteDataSource {
    /**
     * User reads and writes return the User object or null, while the activity, practice and
     * attempt writes below return plain Boolean defaulting to false.
     */
    fun createUser(user: User): User? = null
    fun getUser(id: String): User? = null
    fun updateUser(id: String, user: User): User? = null
    fun getActivityList(userId: String, courseId: String): List<CourseActivity>? = null
    fun addActivity(userId: String, courseId: String, courseFinished: Boolean, activity: CourseActivity): Boolean = false
    fun getPracticeQueue(userId: String, courseId: String): List<PracticeItem>? = null
    fun updatePracticeQueue(userId: String, courseId: String, practiceQueue: List<PracticeItem>): Boolean = false
    fun getQuestionAttempts(userId: String, courseId: String): List<QuestionAttempt>? = null
    fun addQuestionAttempts(userId: String, courseId: String, attempts: List<QuestionAttempt>): Boolean = false
    /**
     * Module state is read and written per moduleType, so each module type has its own state for
     * the same user and course.
     */
    fun getModuleState(userId: String, courseId: String, moduleType: ModuleType): ModuleState? = null
    fun updateModuleState(userId: String, courseId: String, moduleType: ModuleType, moduleState: ModuleState): Boolean = false
    fun getOldUser(): OldUser? = null
    /**
     * Takes a version number; the default returns null, meaning no update information.
     */
    fun updateApp(version: Int): GetUpdateEntity? = null
    /**
     * Returns a String for the uploaded picture, or null by default.
     */
    fun uploadProfilePicture(userId: String, path: String): String? = null
}
