/*
 * Retrofit interface for classes, webinars and teacher accounts. Trainee calls identify the user
 * by phone plus id, while trainer and teacher calls use app_user_id. The list calls are paged with
 * limit and page, and the results come wrapped in NetworkResponse.
 */
package com.talveren.app.data.remote

import com.talveren.app.data.remote.responses.Class
import com.talveren.app.data.remote.responses.ClassesPage
import com.talveren.app.data.remote.responses.LinkAccountRequest
import com.talveren.app.data.remote.responses.NetworkResponse
import com.talveren.app.data.remote.responses.SessionTeacher
import com.talveren.app.data.remote.responses.WebinarFeedback

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ClassesApi {

    /**
     * limit sets the page size and page selects the page. The result is a ClassesPage of Class.
     */
    @GET("v1/session/all")
    fun getAllSessions(
        @Query("phone") phone: String,
        @Query("id") userId: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Call<NetworkResponse<ClassesPage<Class>>>

    /**
     * Returns a single Class, the trainee's next session, not a list.
     */
    @GET("v1/session/upcoming")
    fun getUpcomingSessionForTrainee(
        @Query("phone") phone: String,
        @Query("id") userId: String
    ): Call<NetworkResponse<Class>>

    /**
     * The trainer-side counterpart, keyed only by app_user_id.
     */
    @GET("v1/teacher/session/upcoming")
    fun getUpcomingSessionForTrainer(
        @Query("app_user_id") userId: String,
    ): Call<NetworkResponse<Class>>

    /**
     * Same paging and identity parameters as getAllSessions, but returns webinars.
     */
    @GET("v1/webinars/all")
    fun getAllWebinars(
        @Query("phone") phone: String,
        @Query("id") userId: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Call<NetworkResponse<ClassesPage<Class>>>

    /**
     * The reply is an untyped JsonObject, so callers learn only whether the submission succeeded.
     */
    @POST("v1/webinars/class/feedback")
    fun submitWebinarFeedback(@Body feedback: WebinarFeedback): Call<NetworkResponse<com.google.gson.JsonObject>>

    /**
     * Looks up the teacher profile linked to the given app user.
     */
    @GET("v1/teacher")
    fun getTeacher(@Query("app_user_id") userId: String): Call<NetworkResponse<SessionTeacher>>

    /**
     * Links an app user to a teacher account using the body's fields.
     */
    @POST("v1/teacher/app/profile")
    fun linkTeacherAccount(@Body requestBody: LinkAccountRequest): Call<NetworkResponse<com.google.gson.JsonObject>>

}
