/*
 * Runs use cases end to end against a StubBackend that serves the app's Retrofit interfaces and
 * shares one preferences store with them, so a token or user id saved by one call is what the next
 * call sends. Each test logs in a new user first, and most also pick the English course through
 * learner. The backend is stopped after every test.
 */
package com.talveren.app.data

import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddAndUpdateCoins
import com.talveren.app.domain.usecases.CheckUserResponse
import com.talveren.app.domain.usecases.FetchShopCategoryItems
import com.talveren.app.domain.usecases.FetchTransactionDetails
import com.talveren.app.domain.usecases.FinishLesson
import com.talveren.app.domain.usecases.GetCommunityPostList
import com.talveren.app.domain.usecases.GetOldUser
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.LoginUser
import com.talveren.app.domain.usecases.PostCommunity
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityLikes
import com.talveren.app.domain.usecases.PostPaymentTransaction
import com.talveren.app.domain.usecases.SetUserCourse
import com.talveren.app.domain.usecases.StartLesson
import com.talveren.app.domain.usecases.UpdateUserProfile
import com.talveren.app.domain.usecases.classes.GetAllVideoClassSessions
import com.talveren.app.domain.usecases.login.GenerateOtp
import com.talveren.app.domain.usecases.login.VerifyOtpAndLogin
import com.talveren.app.domain.usecases.session.GetCurrentUnitAndLesson
import analytics.AnalyticsTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.Unit as Unit2

/** One use-case chain per repository family, through the app's Retrofit interfaces, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataChainsTest {
    /**
     * JUnit creates a new instance for each test method, so each test starts with its own backend
     * and preferences.
     */
    private val backend = StubBackend()
    private val preferences = backend.preferences

    @After
    fun stop() = backend.stop()

    /**
     * The !! fails the test when login yields null. The first test checks that login leaves a
     * token and the user's id in preferences.
     */
    private fun login(user: User) = LoginUser(backend.users, backend.courses, preferences).now(user)!!

    /**
     * The phone defaults to null; the purchase and class tests pass one in.
     */
    private fun newUser(phone: String? = null) =
        User(name = "Ann", email = "ann@example.com", googleId = "g-ann", phone = phone, contactDetails = null, isBlocked = false)

    /** Logs in and picks the English course, as the course list does. */
    private fun learner(phone: String? = null): User {
        // The returned user is SetUserCourse's result, not the login's, so its currentCourseId
        // reflects the chosen course.
        login(newUser(phone))
        return SetUserCourse(backend.progress, preferences, backend.users, backend.courses, AnalyticsTracker(backend.context, preferences))
            .now(SetUserCourse.Param("course-english"))!!
    }

    @Test
    fun userIsCreatedWithATokenThatLaterCallsSendBackThenUpdatedAndLoggedInAgainByOtp() {
        val created = login(newUser())
        val firstToken = preferences.getUserAuthToken()
        assertNotNull(firstToken)
        assertEquals(created.id, preferences.getCurrentUserId())

        // The new name and phone are checked on a separate GetUser read, not on the update's own
        // result.
        UpdateUserProfile(preferences, backend.users).now(UpdateUserProfile.Param("Ann Lee", "ann@example.com", "98765 00001"))
        val read = GetUser(backend.users, backend.courses, preferences).now(GetUser.Param(invalidateCache = true))!!
        assertEquals("Ann Lee" to "98765 00001", read.name to read.phone)

        // The old app's state is found by the token the client sends back (an old-app token must be stored).
        backend.context.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_KEY", 0).edit().putString("token", "old").commit()
        assertEquals(created.id, GetOldUser(backend.users, preferences).now(Unit2)!!.userId)

        // The OTP code is read from standard output. System.out is swapped for a buffer while
        // GenerateOtp runs and is restored in finally, even if the call throws.
        val console = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(console, true))
        val otpId = try {
            GenerateOtp(backend.operations).now(GenerateOtp.Param("9876500001", "+91 98765 00001"))
        } finally {
            System.setOut(out)
        }
        // Takes the digits after "OTP for …: " in the captured text; the !! fails the test if
        // nothing matching was printed.
        val code = Regex("OTP for .*: (\\d+)").find(console.toString())!!.groupValues[1]
        val viaOtp = VerifyOtpAndLogin(backend.operations, backend.courses, preferences).now(VerifyOtpAndLogin.Param(code, otpId))!!
        assertEquals(created.id, viaOtp.id)
        // Logging in by OTP must issue a new token that replaces the one from the first login.
        assertNotEquals(firstToken, preferences.getUserAuthToken())
    }

    @Test
    fun finishingALessonWritesTheModuleStateThatIsReadBackWithTheNextLesson() {
        assertEquals("course-english", learner().currentCourseId)

        // A grammar lesson is started, and its first question must belong to the English set (ids
        // starting "q-en-") before the lesson is finished.
        assertTrue(StartLesson(backend.quiz, preferences).now(StartLesson.Param(ModuleType.GRAMMAR, "les-en-g1-1")))
        assertTrue(backend.quiz.getNextQuestion()!!.id.startsWith("q-en-"))
        assertTrue(FinishLesson(preferences, backend.users, backend.progress).now(FinishLesson.Param("unit-en-g1", "les-en-g1-1", ModuleType.GRAMMAR)))

        // After les-en-g1-1 is finished, the current grammar unit must still be unit-en-g1, with
        // les-en-g1-2 as its only listed lesson.
        val current = GetCurrentUnitAndLesson(preferences, backend.users, backend.courses, backend.progress).now(ModuleType.GRAMMAR)!!
        assertEquals("unit-en-g1" to listOf("les-en-g1-2"), current.id to current.lessons.map { it.id })
    }

    @Test
    fun aSpokenAnswerMissingOneWordInTheMiddleIsStillRight() {
        learner()
        assertTrue(StartLesson(backend.quiz, preferences).now(StartLesson.Param(ModuleType.CONVERSATION, "les-en-c1-1")))
        var question = backend.quiz.getNextQuestion()!!
        // Questions are skipped until the spoken one, q-en-spk-1, comes up. If it never does, the
        // null from getNextQuestion fails the test through !!.
        while (question.id != "q-en-spk-1") question = backend.quiz.run { skipQuestion(question); getNextQuestion()!! }
        // "I would like some tea" said without "like": four of its five words
        val said = QuestionOption(0, null, "I would some tea", null, null, null)
        // Passes only if a near match is accepted, since an exact-text check would reject the
        // shortened sentence.
        assertTrue(CheckUserResponse(backend.quiz).now(CheckUserResponse.Param(question, listOf(said), 900, 1L)).isCorrect)
    }

    @Test
    fun aPostReachesTheFeedAndIsLikedAndCommented() {
        val user = learner()
        val post = PostCommunity(backend.community, preferences, backend.courses).now(
            PostCommunity.CommunityModel(user.id!!, "Ann", PostType.TEXT, PostSubType.DEFAULT, null, null, null, null,
                "Hello #everyone", null, null)
        )!!
        // feed fetches page 1 again on every call and takes its first post, so each check below
        // sees the server's state after the step before it.
        val feed = { GetCommunityPostList(backend.community, preferences, backend.users).now(1)!!.data!!.first() }
        assertEquals(post.postId to "Hello #everyone", feed().postId to feed().postText)

        // The like call must return true, and the like must then show as isLikedByUser on a new
        // fetch.
        assertTrue(PostCommunityLikes(backend.community, preferences).now(post.postId!!)!!)
        assertTrue(feed().isLikedByUser)
        // The comment call returns the updated post, whose comment list must hold only the new
        // text.
        val commented = PostCommunityComments(backend.community, preferences).now(PostCommunityComments.Param(post.postId!!, "Nice", "Ann"))!!
        assertEquals(listOf("Nice"), commented.comments!!.map { it.commentText })
    }

    @Test
    fun aCoinsPurchaseIsPostedAddedAndListedInTheWallet() {
        learner("9876500002")
        // The first COINS item supplies the amount and id that the purchase record and the later
        // listing are checked against.
        val pack = FetchShopCategoryItems(preferences, backend.shop, backend.awards).now(FetchShopCategoryItems.Param(ShopItemType.COINS))!!.first()
        val purchase = TransactionItem(
            null, "", "", PaymentMethod.RAZORPAY, PaymentStatus.SUCCESS, null, "pay_1", null, pack.amount, false,
            PurchasedItem(null, null, pack), coinsTransactionStatus = CoinsTransactionStatus.ADDED, coinsAmount = 100
        )
        assertNotNull(PostPaymentTransaction(backend.users, backend.payments, preferences).now(PostPaymentTransaction.Param("Ann", "9876500002", purchase))!!.id)
        // Adding 100 coins to a new user must return 100, the same total GetUser reports at the
        // end.
        assertEquals(100, AddAndUpdateCoins(preferences, backend.users).now(100))

        // single() fails the test unless page 1 holds exactly one transaction, the purchase posted
        // above.
        val listed = FetchTransactionDetails(backend.transactions, preferences).now(1)!!.single()
        assertEquals(listOf(PaymentMethod.RAZORPAY, CoinsTransactionStatus.ADDED, 100, pack.id),
            listOf(listed.paymentMethod, listed.coinsTransactionStatus, listed.coinsAmount, listed.purchasedItem?.purchaseData?.id))
        assertEquals(100, GetUser(backend.users, backend.courses, preferences).now(GetUser.Param(invalidateCache = true))!!.coins)
    }

    @Test
    fun aLearnerSeesTheClassesOfTheirSessions() {
        learner("9000000002")
        val classes = GetAllVideoClassSessions(backend.users, backend.sessions, preferences).now(GetAllVideoClassSessions.Param(1, 10))!!
        // The classes must come back in descending id order, 1003 first.
        assertEquals(listOf(1003, 1002, 1001), classes.data!!.map { it.id })
    }
}
