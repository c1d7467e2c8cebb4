/*
 * Keeps the signed-in user's stored Firebase messaging token current as a WorkManager coroutine
 * job. doWork reads the user ID from preferences, loads the user, gets the token through
 * fetchFcmToken and writes the user back only when the token has changed. The nested Factory
 * passes the injected repositories into each worker it creates.
 */
package com.talveren.app.presentation.operations

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessaging
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.presentation.WorkerFactory2 as ChildWorkerFactory
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class FCMTokenWorker(
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository,
    appContext: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    class Factory @Inject constructor(
        private val userRepository: UserRepository,
        private val preferenceRepository: PreferenceRepository
    ) : ChildWorkerFactory {

        override fun createWorker(appContext: Context, params: WorkerParameters): CoroutineWorker =
            FCMTokenWorker(userRepository, preferenceRepository, appContext, params)
    }

    override suspend fun doWork(): Result {

        Timber.d("FCMTokenWorker doWork")

        // With no current user ID or no stored user the job ends in failure, so WorkManager does
        // not retry it.
        val userId = preferenceRepository.getCurrentUserId() ?: return Result.failure()
        val user = userRepository.getUser(userId) ?: return Result.failure()

        val fcmToken = fetchFcmToken()
        Timber.d("User Token : " + user.fcmToken)
        Timber.d("Token : " + fcmToken)

        // A null token, or one equal to the stored value, needs no write and ends in success; if
        // the stored token is abc and the fetched one is xyz, the copy holding xyz is saved.
        if(fcmToken != null && fcmToken != user.fcmToken){

            val userWithUpdateToken = user.copy(fcmToken =  fcmToken)

            // A null result from updateUser asks WorkManager to retry later; any non-null result
            // counts as success.
            return userRepository.updateUser(userWithUpdateToken)?.let {
                Result.success()
            } ?: Result.retry()
        }

        return Result.success()
    }

    /**
     * Fetches the FCM (Firebase Cloud Messaging) token.
     *
     * @return The FCM token as a String, or null if an error occurs.
     */
    suspend fun fetchFcmToken(): String? = suspendCoroutine {
        // If getInstance or token throws synchronously, the catch resumes with null so the
        // coroutine does not stay suspended.
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompletionListener(it))
        } catch (e: Exception) {
            e.printStackTrace()
            it.resume(null)
        }
    }

}
