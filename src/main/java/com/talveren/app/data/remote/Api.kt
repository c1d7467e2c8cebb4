/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method only describes a
 * request and returns an unexecuted Call. Callers such as the remote data sources decide when to
 * run it and on which thread. Each {placeholder} in a path is filled from its @Path argument,
 * @Query arguments are appended to the URL, and @Body objects are serialized by the configured
 * converter; some bodies are raw Gson JsonObjects. Nearly every response arrives wrapped in
 * NetworkResponse, whose data field carries the payload. getEmbeddingInfo is the exception: it
 * returns an OEmbedResponse directly and targets a full URL of its own.
 */
package com.talveren.app.data.remote

import app.chat.CommunityModel
import app.chat.UserPay
import com.talveren.app.data.remote.responses.ActivityRequestBody
import com.talveren.app.data.remote.responses.Booking
import com.talveren.app.data.remote.responses.BookingResponse
import com.talveren.app.data.remote.responses.CallAvailabilityResponse
import com.talveren.app.data.remote.responses.CancelBookingResponse
import com.talveren.app.data.remote.responses.ChatItem
import com.talveren.app.data.remote.responses.ChatRequest
import com.talveren.app.data.remote.responses.ClaimRewardRequest
import com.talveren.app.data.remote.responses.ClaimRewardResponse
import com.talveren.app.data.remote.responses.CommunityPostResponse
import com.talveren.app.data.remote.responses.ConvertedCurrency
import com.talveren.app.data.remote.responses.Course
import com.talveren.app.data.remote.responses.CourseActivity
import com.talveren.app.data.remote.responses.GenerateOtpRequest
import com.talveren.app.data.remote.responses.GenerateOtpResponse
import com.talveren.app.data.remote.responses.GetBannerDetailsResponse
import com.talveren.app.data.remote.responses.GetChatItemResponse
import com.talveren.app.data.remote.responses.GetNotificationsResponse
import com.talveren.app.data.remote.responses.GetRewardResponse
import com.talveren.app.data.remote.responses.GetUpdateResponse
import com.talveren.app.data.remote.responses.InstantCallFeedback
import com.talveren.app.data.remote.responses.LanguageItemResponse
import com.talveren.app.data.remote.responses.ModuleState
import com.talveren.app.data.remote.responses.ModuleStateRequestBody
import com.talveren.app.data.remote.responses.NetworkResponse
import com.talveren.app.data.remote.responses.NotificationItem
import com.talveren.app.data.remote.responses.NotificationRequest
import com.talveren.app.data.remote.responses.Offer
import com.talveren.app.data.remote.responses.PagedData
import com.talveren.app.data.remote.responses.Paytm
import com.talveren.app.data.remote.responses.PaytmDetails
import com.talveren.app.data.remote.responses.PostCommentRequest
import com.talveren.app.data.remote.responses.PostCommunityAnswerResponse
import com.talveren.app.data.remote.responses.PostMCQAnswerRequest
import com.talveren.app.data.remote.responses.PostPayment
import com.talveren.app.data.remote.responses.PracticeItem
import com.talveren.app.data.remote.responses.PracticeQueueRequestBody
import com.talveren.app.data.remote.responses.Question
import com.talveren.app.data.remote.responses.QuestionAttempt
import com.talveren.app.data.remote.responses.QuestionAttemptRequestBody
import com.talveren.app.data.remote.responses.RedeemCoinResponse
import com.talveren.app.data.remote.responses.RedeemCoinsRequest
import com.talveren.app.data.remote.responses.RedeemOperatorResponse
import com.talveren.app.data.remote.responses.ReportDictionaryRequest
import com.talveren.app.data.remote.responses.ReportPostRequest
import com.talveren.app.data.remote.responses.ReportQuestionRequest
import com.talveren.app.data.remote.responses.ReportQuestionResponse
import com.talveren.app.data.remote.responses.ReportUserRequest
import com.talveren.app.data.remote.responses.Shop
import com.talveren.app.data.remote.responses.ShopCatagories
import com.talveren.app.data.remote.responses.ShopItem
import com.talveren.app.data.remote.responses.SpeechRecognitionResponse
import com.talveren.app.data.remote.responses.TransactionResponse
import com.talveren.app.data.remote.responses.UploadProfilePictureResponse
import com.talveren.app.data.remote.responses.UserData
import com.talveren.app.data.remote.responses.VerifyOtpRequest
import com.talveren.app.data.remote.responses.WordDefinition
import com.talveren.app.data.remote.responses.oembed.OEmbedResponse
import com.talveren.app.domain.entities.shop.SessionType

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface Api {
    /**
     * Sends the whole UserData as the JSON body and gets back the created user inside the
     * envelope.
     */
    @POST("v1/user")
    fun createUser(@Body userObject: UserData): Call<NetworkResponse<UserData>>

    @POST("v1/generateChecksum.php")
    @FormUrlEncoded
    fun getChecksum(
        @Field("MID") mId: String,
        @Field("ORDER_ID") orderId: String,
        @Field("CUST_ID") custId: String,
        @Field("CHANNEL_ID") channelId: String,
        @Field("TXN_AMOUNT") txnAmount: String,
        @Field("WEBSITE") website: String,
        @Field("CALLBACK_URL") callbackUrl: String,
        @Field("INDUSTRY_TYPE_ID") industryTypeId: String,
        @Field("user_id") user_id: String,
        @Field("EMAIL") email: String,
        @Field("MOBILE_NO") mobile: String
    ): Call<NetworkResponse<Paytm>>

    /**
     * The id in the path selects the user to update, and the body carries the fields to send.
     */
    @PUT("v1/user/{id}")
    fun updateUser(@Path("id") userId: String, @Body user: UserData): Call<NetworkResponse<UserData>>

    @GET("v1/user/{id}")
    fun getUser(@Path("id") id: String): Call<NetworkResponse<UserData>>

    @POST("v1/transaction")
    fun postPayment(@Body postTransaction: PostPayment): Call<NetworkResponse<PostPayment>>

    /**
     * All four query values are required, and the offer source passes them in this order. The
     * offers that come back are unfiltered, so expired ones are dropped later in
     * OfferRemoteDataSource.
     */
    @GET("v1/offers")
    fun getOffersForUser(
        @Query("user_id") userID: String,
        @Query("course_id") courseId: String,
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String
    ): Call<NetworkResponse<List<Offer>>>

    /**
     * The search term travels as the "search" query parameter, which Retrofit URL-encodes, so
     * spaces or non-ASCII words need no manual escaping.
     */
    @GET("v1/dictionary")
    fun searchForMeaning(
        @Query("user_id") userID: String,
        @Query("course_id") courseId: String,
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String,
        @Query("search") key: String
    ): Call<NetworkResponse<List<WordDefinition>>>

    /**
     * POST with no body: both ids go in the path. The server answers with the post itself,
     * although the community source only checks whether the call succeeded.
     */
    @POST("v1/post/like/{post_id}/{user_id}")
    fun postLike(
        @Path("post_id") postId: String,
        @Path("user_id") userId: String
    ): Call<NetworkResponse<CommunityPostResponse>>

    /**
     * The reply payload is an untyped JsonObject because callers only look at success.
     */
    @POST("v1/report/post")
    fun reportCommunityPost(@Body reportPostRequest: ReportPostRequest): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * Same shape as the post report, but the body identifies a reported user instead of a post.
     */
    @POST("v1/report/user")
    fun reportCommunityUser(@Body reportPostRequest: ReportUserRequest): Call<NetworkResponse<com.google.gson.JsonObject>>


    /**
     * Only the post id is in the path; the commenter's id and name travel in the body. The reply
     * is the updated post, which the caller maps to a domain Post.
     */
    @POST("v1/post/comment/{post_id}")
    fun postComment(
        @Path("post_id") postId: String,
        @Body postComment: PostCommentRequest
    ): Call<NetworkResponse<CommunityPostResponse>>

    /**
     * The payload type is Any because the caller only checks whether the delete succeeded.
     */
    @DELETE("v1/post/{post_id}/{user_id}")
    fun postDelete(
        @Path("post_id") postId: String,
        @Path("user_id") userId: String
    ): Call<NetworkResponse<Any>>

    /**
     * Returns the post after the comment is removed, so the caller can refresh it without a second
     * request.
     */
    @DELETE("v1/post/{post_id}/comment/{comment_id}")
    fun commentDelete(
        @Path("post_id") postId: String,
        @Path("comment_id") commentId: String
    ): Call<NetworkResponse<CommunityPostResponse>>

    /**
     * Version 2 paged feed: the page index is passed through unchanged, and the result is a
     * PagedData of posts for the given course and language pair.
     */
    @GET("v2/posts")
    fun getFeedPosts(
        @Query("course_id") courseId: String,
        @Query("user_id") userId: String,
        @Query("page") page: Int,
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String
    ): Call<NetworkResponse<PagedData<CommunityPostResponse>>>



    /**
     * The profile owner goes in the path and the viewer in the visitor_user_id query, so one
     * profile can be requested by different viewers.
     */
    @GET("v2/posts/user/{profile_user_id}")
    fun getUserPosts(
        @Path("profile_user_id") userId: String,
        @Query("visitor_user_id") visitorUserId: String,
        @Query("page") page: Int,
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String
    ): Call<NetworkResponse<PagedData<CommunityPostResponse>>>


    @GET("v1/post/{post_id}")
    fun getPost(
        @Path("post_id") postId: String,
        @Query("user_id") userId: String
    ): Call<NetworkResponse<CommunityPostResponse>>


    /**
     * Takes no parameters and returns every available language pair.
     */
    @GET("v1/langpairs")
    fun getLanguage(): Call<NetworkResponse<List<LanguageItemResponse>>>

    /**
     * Retrofit writes the Boolean query as the text "true" or "false". The variant is sent as an
     * integer.
     */
    @GET("v1/courses")
    fun getAllCourse(
        @Query("debug") isDebug: Boolean,
        @Query("variant") variant: Int
    ): Call<NetworkResponse<List<Course>>>

    @GET("v1/course/{id}")
    fun getCourse(
        @Path("id") courseId: String,
        @Query("variant") variant: Int
    ): Call<NetworkResponse<Course>>

    @GET("v1/courses/user/{user_id}")
    fun getMyCourses(
        @Path("user_id") userId: String,
        @Query("variant") variant: Int
    ): Call<NetworkResponse<List<Course>>>

    /**
     * Paged by the page query, scoped to one user in the path and one course in the query.
     */
    @GET("v1/transaction/user/{id}")
    fun getTransaction(
        @Path("id") userId: String,
        @Query("course_id") courseId: String,
        @Query("page") page: Int
    ): Call<NetworkResponse<TransactionResponse>>

    @GET("v1/banners")
    fun getBanners(
        @Query("course_id") courseId: String,
        @Query("user_id") userId: String
    ): Call<NetworkResponse<List<GetBannerDetailsResponse>>>

    /**
     * Paged conversation history; ChatRemoteDataSource maps the GetChatItemResponse payload into a
     * ChatItemEntity.
     */
    @GET("v1/conversations/user/{id}")
    fun getChat(
        @Path("id") userId: String,
        @Query("course_id") courseId: String,
        @Query("page") page: Int
    ): Call<NetworkResponse<GetChatItemResponse>>

    /**
     * The reply payload is a list of ChatItem. ChatRemoteDataSource treats any non-null payload as
     * success, even an empty list.
     */
    @POST("v1/conversation")
    fun postChatData(@Body chat: ChatRequest): Call<NetworkResponse<List<ChatItem>>>


    /**
     * Posts a claim and returns the claim result. The calendar to claim from comes from
     * getRewards.
     */
    @POST("v1/rewards/claim")
    fun postClaimRewards(@Body claimRewards: ClaimRewardRequest): Call<NetworkResponse<ClaimRewardResponse>>

    @GET("v1/rewards/calendar")
    fun getRewards(
        @Query("user_id") userId: String
    ): Call<NetworkResponse<GetRewardResponse>>


    /**
     * Mirrors postChatData: a request wrapper in, a list of created items back.
     */
    @POST("v1/notification")
    fun postNotificationData(@Body chat: NotificationRequest): Call<NetworkResponse<List<NotificationItem>>>

    /**
     * The "category" query filters notifications, and "page" selects the slice for paging.
     */
    @GET("v1/notifications/user/{id}")
    fun getNotifications(
        @Path("id") userId: String,
        @Query("course_id") courseId: String,
        @Query("category") catagory: String,
        @Query("page") page: Int
    ): Call<NetworkResponse<GetNotificationsResponse>>


    @GET("v1/activities/user/{id}")
    fun getActivityList(
        @Path("id") userId: String,
        @Query("course_id") courseId: String
    ): Call<NetworkResponse<List<CourseActivity>>>


    /**
     * Sends the app's integer version, and the server replies with update details for that
     * version.
     */
    @GET("v1/version")
    fun getUpdate(
        @Query("version") version: Int
    ): Call<NetworkResponse<GetUpdateResponse>>

    /**
     * Looks up a payment by order id alone, with no user id, to re-check its status.
     */
    @GET("v1/payment/paytm/transaction/{orderId}")
    fun paytmTransactionReverify(
        @Path("orderId") orderId: String
    ): Call<NetworkResponse<PaytmDetails>>

    /**
     * The type argument is nullable, so a successful response may still carry no envelope, and
     * callers must handle a null body.
     */
    @GET("v1/calls/{id}/recordings")
    fun getVideoCallRecordings(
        @Path("id") sessionId: String,
    ): Call<NetworkResponse<List<String>>?>

    /**
     * The parameter order here is target language before source language, the reverse of most
     * other methods in this interface, so positional arguments must follow it.
     */
    @GET("v1/call/availability")
    fun getVideoCallAvailability(
        @Query("user_id") userId: String,
        @Query("course_id") courseId: String,
        @Query("target_language") targetLanguage: String,
        @Query("source_language") sourceLanguage: String
    ): Call<NetworkResponse<CallAvailabilityResponse>>

    /**
     * Returns every booking of the user, without paging.
     */
    @GET("v1/bookings/user/{id}")
    fun getSession(
        @Path("id") userId: String,
    ): Call<NetworkResponse<List<BookingResponse>>>

    /**
     * Posts a Booking and receives the created BookingResponse.
     */
    @POST("v1/booking")
    fun createBooking(@Body booking: Booking): Call<NetworkResponse<BookingResponse>>


    /**
     * PUT with no body: the booking id in the path is all the server receives.
     */
    @PUT("v1/booking/cancel/{id}")
    fun cancelBooking(@Path("id") bookingId: String): Call<NetworkResponse<CancelBookingResponse>>

    /**
     * The SessionType enum is turned into a path segment by Retrofit's string conversion, which by
     * default uses toString().
     */
    @GET("v1/sessions/{type}/{id}")
    fun getAllShopCatagories(
        @Path("type") type: SessionType,
        @Path("id") courseId: String
    ): Call<NetworkResponse<ShopCatagories>>

    /**
     * shop_type is a free-form String query, not the SessionType enum used by
     * getAllShopCatagories.
     */
    @GET("v2/shop_items")
    fun getShopCatagory(
        @Query("course_id") courseId: String,
        @Query("shop_type") shoptype: String
    ): Call<NetworkResponse<List<ShopItem>>>

    /**
     * Fetches one shop item by its id, outside any course.
     */
    @GET("v2/shop_items/{id}")
    fun getShopDetails(
        @Path("id") id: String
    ): Call<NetworkResponse<ShopItem>>

    /**
     * Adds a currency query, presumably so prices come back in that currency, and a variant
     * integer like the other course calls.
     */
    @GET("v2/courses")
    fun getCoursebylangPair(
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String,
        @Query("currency") currency: String,
        @Query("user_id") userId: String,
        @Query("variant") variant: Int
    ): Call<NetworkResponse<List<Course>>>

    /**
     * Unlike the course calls, the course id here goes in the path and not in the query.
     */
    @GET("v2/shop/{id}")
    fun getShopItems(
        @Path("id") courseId: String,
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String,
    ): Call<NetworkResponse<List<Shop>>>


    /**
     * Takes no parameters and returns the list of operators for redeeming coins.
     */
    @GET("v1/operators")
    fun getRedeemOperatorData(): Call<NetworkResponse<List<RedeemOperatorResponse>>>

    /**
     * ApiRemoteDataSource keeps only the options of this reply and maps them to domain
     * PostQuestionOption values.
     */
    @POST("v1/post/answer/{post_id}")
    fun postMCQAnswer(
        @Path("post_id") postId: String,
        @Body postMCQAnswer: PostMCQAnswerRequest
    ): Call<NetworkResponse<PostCommunityAnswerResponse>>

    /**
     * Returns every attempt of the user in one course, without paging.
     */
    @GET("v1/attempts/user/{id}")
    fun getQuestionAttempts(
        @Path("id") userId: String,
        @Query("course_id") courseId: String,
    ): Call<NetworkResponse<List<QuestionAttempt>>>

    /**
     * POST rather than GET so the ids can travel in a raw JsonObject body whose shape the caller
     * builds.
     */
    @POST("v1/questions/ids")
    fun getQuestions(@Body questionIds: com.google.gson.JsonObject): Call<NetworkResponse<List<Question>>>

    /**
     * module_type selects which module's state is returned for the user and course.
     */
    @GET("v1/module_state/user/{id}")
    fun getModuleState(
        @Path("id") userId: String,
        @Query("course_id") courseId: String,
        @Query("module_type") moduleType: String)
            : Call<NetworkResponse<ModuleState>>

    /**
     * Write counterpart of getModuleState. The reply is an untyped JsonObject.
     */
    @POST("v1/module_state")
    fun updateModuleState(@Body moduleStateRequestBody: ModuleStateRequestBody): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * Read side of the practice queue, paired with updatePracticeQueue below.
     */
    @GET("v1/practice_queue/user/{id}")
    fun getPracticeQueue(
        @Path("id") userId: String,
        @Query("course_id") courseId: String,
    ): Call<NetworkResponse<List<PracticeItem>>>

    /**
     * Replaces or extends the queue as described by the request body. The reply is an untyped
     * JsonObject.
     */
    @POST("v1/practice_queue")
    fun updatePracticeQueue(@Body practiceQueueRequestBody: PracticeQueueRequestBody): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * Records one course activity. The reply is untyped, like the other write calls.
     */
    @POST("v1/activity")
    fun addActivity(@Body activityRequestBody: ActivityRequestBody): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * Writes attempts that getQuestionAttempts reads back.
     */
    @POST("v1/attempts")
    fun addQuestionAttempts(@Body questionAttemptRequestBody: QuestionAttemptRequestBody): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * The server echoes the stored feedback back as InstantCallFeedback.
     */
    @POST("v1/call/feedback")
    fun addInstantCallFeedback(@Body feedback: InstantCallFeedback): Call<NetworkResponse<InstantCallFeedback>>

    /**
     * The amount is an integer, so fractional amounts cannot be converted through this call.
     */
    @GET("v1/converter")
    fun getConvertedValue(
        @Query("source") sourceCurrency: String,
        @Query("target") targetCurrency: String,
        @Query("amount") amount: Int
    ): Call<NetworkResponse<ConvertedCurrency>>

    /**
     * Posts a coin redemption and returns the redemption result.
     */
    @POST("v1/redeem")
    fun postRedeem(@Body redeemCoins: RedeemCoinsRequest): Call<NetworkResponse<RedeemCoinResponse>>

    /**
     * Takes a raw JsonObject, so the caller alone decides which feedback fields are sent.
     */
    @POST("v1/feedback")
    fun postFeedback(@Body feedbackObject: com.google.gson.JsonObject): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * JSON-bodied checksum request. The form-encoded getChecksum above posts to a different path.
     */
    @POST("v1/payment/paytm/generate")
    fun generateChecksum(@Body userPay: UserPay): Call<NetworkResponse<Paytm>>

    /**
     * Asks the server to issue a one-time password for the identity in the request.
     */
    @POST("v1/auth/otp/generate")
    fun generateOtp(@Body generateOtpRequest: GenerateOtpRequest): Call<NetworkResponse<GenerateOtpResponse>>

    /**
     * A successful verification returns the logged-in user's UserData in the envelope.
     */
    @POST("v1/auth/otp/verify")
    fun verifyOtpAndLogin(@Body verificationRequest: VerifyOtpRequest): Call<NetworkResponse<UserData>>


    @Multipart
    @POST("v2/upload/recording/{id}")
    fun recognizeTextFromSpeech(
        @Path("id") userId: String,
        @Part filePart: MultipartBody.Part
    ): Call<NetworkResponse<SpeechRecognitionResponse>>

    /**
     * file and thumbnail are non-null, so ApiRemoteDataSource supplies empty parts when there is
     * no media. data is nullable, and Retrofit leaves out a null part entirely.
     */
    @Multipart
    @POST("v1/post")
    fun createPost(
        @Part filePart: MultipartBody.Part,
        @Part thumbNailPart: MultipartBody.Part,
        @Part("data") data: CommunityModel?
    ): Call<NetworkResponse<CommunityPostResponse>>

    /**
     * Uploads one image part for the user in the path and returns the upload result.
     */
    @Multipart
    @POST("v1/upload/profile/image/{id}")
    fun uploadUserImage(
        @Path("id") userId: String,
        @Part filePart: MultipartBody.Part
    ): Call<NetworkResponse<UploadProfilePictureResponse>>

    /**
     * The attachment is nullable, so a report without a file sends only the "data" part.
     */
    @Multipart
    @POST("v1/report/question/{id}")
    fun reportQuestions(
        @Path("id") userId: String,
        @Part filePart: MultipartBody.Part?,
        @Part("data") data: ReportQuestionRequest
    ): Call<NetworkResponse<ReportQuestionResponse>>

    /**
     * Same multipart shape as reportQuestions, and it even reuses ReportQuestionResponse as its
     * reply type.
     */
    @Multipart
    @POST("v1/report/dictionary/{id}")
    fun reportDictionary(
        @Path("id") userId: String,
        @Part filePart: MultipartBody.Part?,
        @Part("data") data: ReportDictionaryRequest
    ): Call<NetworkResponse<ReportQuestionResponse>>


    @GET
    fun getEmbeddingInfo(
        @Url url: String,
        @Query("url") embedUrl: String
    ): Call<OEmbedResponse>

    /**
     * Returns plain suggestion strings, which ApiRemoteDataSource passes on unmapped.
     */
    @GET("v1/suggestions/post")
    fun getCommunitySuggestion(
        @Query("course_id") courseId: String,
        @Query("user_id") userId: String,
        @Query("source_language") sourceLanguage: String,
        @Query("target_language") targetLanguage: String
    ): Call<NetworkResponse<List<String>>>
}
