/*
 * Sends user, progress and update requests to remote services and turns their replies into domain
 * objects. Each method builds a call on one of the API clients and runs it synchronously through
 * CallExecutor. It reads the body only when the response is non-null and successful; otherwise it
 * returns null or false. Most replies arrive wrapped in NetworkResponse, whose data field is cast
 * to the expected remote type before DataMapper converts it, so a type mismatch yields null rather
 * than an exception. createUser and updateUser stamp the app version and analytics device id onto
 * the outgoing user, and createUser stores any access token the server returns in preferences.
 */
package com.talveren.app.data.remote

import android.content.Context

import com.talveren.analytics.AppAnalytics
import com.talveren.app.data.remote.responses.ActivityRequestBody
import com.talveren.app.data.remote.responses.GetUpdateResponse
import com.talveren.app.data.remote.responses.ModuleStateRequestBody
import com.talveren.app.data.remote.responses.NetworkResponse
import com.talveren.app.data.remote.responses.OldUserState
import com.talveren.app.data.remote.responses.PracticeQueueRequestBody
import com.talveren.app.data.remote.responses.QuestionAttemptRequestBody
import com.talveren.app.data.remote.responses.UploadProfilePictureResponse
import com.talveren.app.data.remote.responses.UserData
import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.PracticeItem
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import app.util.CallExecutor
import app.util.MediaDateUtils
import com.talveren.app.data.remote.responses.ModuleState as RemoteModuleState
import com.talveren.app.data.remote.responses.CourseActivity as RemoteCourseActivity
import com.talveren.app.data.remote.responses.PracticeItem as RemotePracticeItem
import com.talveren.app.data.remote.responses.QuestionAttempt as RemoteQuestionAttempt
import mapper.DataMapper
import datasources.UserRemoteDataSource

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Implementation of [UserRemoteDataSource] that makes use of retrofit client to get, create and
 * update user remotely by making network calls. The class uses [CallExecutor] for executing the
 * server requests.
 */
class UserRemoteDataSourceImpl
/**
 * Context is used only to reach the analytics instance for the device id. preferenceRepository
 * both supplies the app version fields and receives the auth token saved by createUser.
 */
@Inject
constructor(
    private val context: Context,
    private val api: Api,
    private val classesApi: ClassesApi,
    private val oldApi: OldApi,
    private val mapper: DataMapper,
    private val preferenceRepository: PreferenceRepository
) : UserRemoteDataSource {

    // Maps the domain user to its remote form, then overrides the version code, version name and
    // device id with values read at call time, so whatever the mapper put in those fields is
    // replaced.
    override fun createUser(user: User): User? {
        val versionCode = preferenceRepository.getAppVersionCode()
        val versionName = preferenceRepository.getAppVersionName()
        val userData =
            mapper
                .toRemoteUserData(user)
                .copy(
                    appVersionCode = versionCode,
                    appVersionName = versionName,
                    deviceId = AppAnalytics.getInstance(context).getDeviceId()
                )
        val call = api.createUser(userData)
        val response = CallExecutor(call).execute()
        if (null != response && response.isSuccessful) {
            val networkResponse: NetworkResponse<*>? = response.body()
            // The token comes from the x-access-token response header, not the body. It is saved
            // whenever present, even if the body then fails to cast to UserData and the method
            // returns null.
            val token = response.headers().get("x-access-token")
            token?.let { preferenceRepository.saveUserAuthToken(it) }
            // If the body is absent or its data is not a UserData, the safe cast yields null, and
            // the caller sees the same result as a failed request.
            return (networkResponse?.data as? UserData)?.let { mapper.toDomainUser(it) }
        }
        return null
    }

    // Returns null both for a failed or missing response and for a successful one whose data is
    // not a UserData, so callers cannot tell these cases apart.
    override fun getUser(id: String): User? {
        val call = api.getUser(id)
        val response = CallExecutor(call).execute()
        if (null != response && response.isSuccessful) {
            val networkResponse: NetworkResponse<*>? = response.body()
            return (networkResponse?.data as? UserData)?.let { mapper.toDomainUser(it) }
        }
        return null
    }

    // Builds the payload the same way as createUser but also sets environment to the fixed value
    // production. Unlike createUser, it ignores response headers, so no token is stored here.
    override fun updateUser(id: String, user: User): User? {
        val versionCode = preferenceRepository.getAppVersionCode()
        val versionName = preferenceRepository.getAppVersionName()
        val userData =
            mapper
                .toRemoteUserData(user)
                .copy(
                    appVersionCode = versionCode,
                    appVersionName = versionName,
                    deviceId = AppAnalytics.getInstance(context).getDeviceId(),
                    environment = "production"
                )
        val call = api.updateUser(id, userData)
        val response = CallExecutor(call).execute()
        if (response != null && response.isSuccessful) {
            val networkResponse: NetworkResponse<*>? = response.body()
            return (networkResponse?.data as? UserData)?.let { mapper.toDomainUser(it) }
        } else return null
    }

    override fun getActivityList(userId: String, courseId: String): List<CourseActivity>? {
        val call = api.getActivityList(userId, courseId)
        val response = CallExecutor(call).execute()
        return if (null != response && response.isSuccessful) {
            // Because of type erasure, this cast checks only that data is a List; element types
            // are not verified here, only when the mapper reads them.
            val activityList: List<RemoteCourseActivity>? =
                (response.body() as? NetworkResponse<*>)?.data as? List<RemoteCourseActivity>
            activityList?.let { mapper.toDomainCourseActivities(it) }
        } else null
    }

    override fun addActivity(
        userId: String,
        courseId: String,
        courseFinished: Boolean,
        activity: CourseActivity
    ): Boolean {
        val body =
            ActivityRequestBody(
                userId = userId,
                courseId = courseId,
                courseFinished = courseFinished,
                activity = mapper.toRemoteCourseActivity(activity)
            )
        val call = api.addActivity(body)
        val response = CallExecutor(call).execute()
        if (response != null && response.isSuccessful) {
            // Success means a successful reply whose data is non-null; the content of that data is
            // not inspected. For example, a 200 reply whose data is null gives false.
            val activityList = (response.body() as? NetworkResponse<*>)?.data
            if (activityList != null) {
                return true
            }
        }
        return false
    }

    // Returns null for a failed request and for data that is not a List. An empty list from the
    // server is passed to the mapper rather than being turned into null.
    override fun getPracticeQueue(userId: String, courseId: String): List<PracticeItem>? {
        val call = api.getPracticeQueue(userId, courseId)
        val response = CallExecutor(call).execute()
        return if (null != response && response.isSuccessful) {
            val practiceItemList: List<RemotePracticeItem>? =
                (response.body() as? NetworkResponse<*>)?.data as? List<RemotePracticeItem>
            practiceItemList?.let { mapper.toDomainPracticeItems(it) }
        } else null
    }

    // Sends the given queue as one request body. Success is judged as in addActivity, by non-null
    // data in a successful reply.
    override fun updatePracticeQueue(
        userId: String,
        courseId: String,
        practiceQueue: List<PracticeItem>,
    ): Boolean {
        val body =
            PracticeQueueRequestBody(
                userId = userId,
                courseId = courseId,
                practiceQueue = mapper.toRemotePracticeItems(practiceQueue)
            )
        val call = api.updatePracticeQueue(body)
        val response = CallExecutor(call).execute()
        if (response != null && response.isSuccessful) {
            val activityList = (response.body() as? NetworkResponse<*>)?.data
            if (activityList != null) {
                return true
            }
        }
        return false
    }

    // Same pattern as getPracticeQueue: an unchecked List cast followed by mapping, with null for
    // any failed request or mismatched data.
    override fun getQuestionAttempts(userId: String, courseId: String): List<QuestionAttempt>? {
        val call = api.getQuestionAttempts(userId, courseId)
        val response = CallExecutor(call).execute()
        return if (null != response && response.isSuccessful) {
            val questionAttemptList: List<RemoteQuestionAttempt>? =
                (response.body() as? NetworkResponse<*>)?.data as? List<RemoteQuestionAttempt>
            questionAttemptList?.let { mapper.toDomainQuestionAttempts(it) }
        } else null
    }

    // The attempts are mapped to their remote form and sent together in a single body. The result
    // is true only for a successful reply carrying non-null data.
    override fun addQuestionAttempts(
        userId: String,
        courseId: String,
        attempts: List<QuestionAttempt>
    ): Boolean {
        val body =
            QuestionAttemptRequestBody(
                userId = userId,
                courseId = courseId,
                attempts = mapper.toRemoteQuestionAttempts(attempts)
            )
        val call = api.addQuestionAttempts(body)
        val response = CallExecutor(call).execute()
        if (response != null && response.isSuccessful) {
            val activityList = (response.body() as? NetworkResponse<*>)?.data
            if (activityList != null) {
                return true
            }
        }
        return false
    }

    override fun getModuleState(
        userId: String,
        courseId: String,
        moduleType: ModuleType
    ): ModuleState? {
        // The module type is sent as its toString() form. updateModuleState uses the same
        // conversion, so reads and writes address the server by the same string.
        val call = api.getModuleState(userId, courseId, moduleType.toString())
        val response = CallExecutor(call).execute()
        return if (null != response && response.isSuccessful) {
            val moduleState: RemoteModuleState? =
                (response.body() as? NetworkResponse<*>)?.data as? RemoteModuleState
            moduleState?.let { mapper.toDomainModuleState(it) }
        } else null
    }

    override fun updateModuleState(
        userId: String,
        courseId: String,
        moduleType: ModuleType,
        moduleState: ModuleState
    ): Boolean {
        // The request carries both the module type string and the mapped state. Success is judged
        // only by non-null data in a successful reply.
        val moduleStateRequest =
            ModuleStateRequestBody(
                userId = userId,
                courseId = courseId,
                moduleType = moduleType.toString(),
                moduleState = mapper.toRemoteModuleState(moduleState)
            )
        val call = api.updateModuleState(moduleStateRequest)
        val response = CallExecutor(call).execute()
        if (response != null && response.isSuccessful) {
            val activityList = (response.body() as? NetworkResponse<*>)?.data
            if (activityList != null) {
                return true
            }
        }
        return false
    }

    // Reads from oldApi, whose reply body is an OldUserState itself rather than a NetworkResponse
    // wrapper.
    override fun getOldUser(): OldUser? {
        val call = oldApi.getUserState()
        val response = CallExecutor(call).execute()
        if (null != response && response.isSuccessful) {
            val oldState: OldUserState? = response.body()
            // A state without a userId is treated as no old user, so a successful reply lacking
            // that field also returns null.
            return if (oldState?.userId != null) mapper.toOldUser(oldState) else null
        }
        return null
    }

    // Sends the given version number and returns the mapped update info, or null when the request
    // fails or data is not a GetUpdateResponse.
    override fun updateApp(version: Int): GetUpdateEntity? {
        val call = api.getUpdate(version)
        val response = CallExecutor(call).execute()
        return if (null != response && response.isSuccessful) {
            val updateEntity: GetUpdateResponse? =
                (response.body() as? NetworkResponse<*>)?.data as? GetUpdateResponse
            return updateEntity?.let { mapper.toGetUpdateEntity(it) }
        } else null
    }

    override fun uploadProfilePicture(
        userId: String,
        path: String,
    ): String? {
        val file = File(path)
        // The content type is image/ followed by the extension reported by MediaDateUtils.
        // toMediaTypeOrNull gives null if that string is not a valid media type, and the body then
        // carries no content type.
        val body = file.asRequestBody("image/${MediaDateUtils.getFileExtension(file)}".toMediaTypeOrNull())
        val imageName = file.name
        // The part is named image and uses the file's own name as its filename. The file contents
        // are read when OkHttp writes the request, not at this step.
        val requestBody = MultipartBody.Part.createFormData("image", imageName, body)
        val call = api.uploadUserImage(userId, requestBody)
        val response = CallExecutor(call).execute()
        return if (null != response && response.isSuccessful) {
            val uploadResponse: UploadProfilePictureResponse? =
                (response.body() as? NetworkResponse<*>)?.data as? UploadProfilePictureResponse
            // A blank imageUrl is treated like a failed upload and gives null, so a non-null
            // result always holds a URL with visible characters.
            return if (uploadResponse != null && uploadResponse.imageUrl.isBlank().not())
                uploadResponse.imageUrl
            else null
        } else null
    }
}
