/*
 * Implements UserRepository with an in-memory, per-id user cache in front of the remote
 * UserRemoteDataSource, and forwards the practice, module, attempt, activity and update calls
 * unchanged. Users returned by getUser on a miss, createUser or updateUser go through cacheUser.
 * cacheUser posts the user to one shared LiveData, saves it as the current user in preferences and
 * stores it with a timestamp. getUserProfile fills the same map but skips the LiveData and
 * preferences, so viewing another profile leaves the current user as it was.
 */
package com.talveren.app.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talveren.app.data.TimedValue
import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.PracticeItem
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import datasources.UserRemoteDataSource
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class UserRepositoryImpl(
        private val localDataSource: UserRemoteDataSource,
        private val remoteDataSource: UserRemoteDataSource,
        private val preferenceRepository: PreferenceRepository
) : UserRepository {
    /**
     * One LiveData is shared by every observeUser call, whatever userId was asked for. It holds
     * the last user cached or loaded.
     */
    private val userLiveData = MutableLiveData<User>()
    /**
     * Maps a user id to that user plus the time it was stored, and valueAt decides with the
     * current time whether the entry still counts. Every read and write happens inside
     * synchronized(cachedUsers).
     */
    private var cachedUsers = HashMap<String, TimedValue<User>>()

    private fun cacheUser(user: User) {
        // postValue is used because callers may run off the main thread. The value reaches
        // observers on the main thread later.
        userLiveData.postValue(user)
        preferenceRepository.saveCurrentUser(user)
        // A user without an id is still posted and saved to preferences, but it is not put in the
        // map.
        user.id?.let { userId ->
            synchronized(cachedUsers) { cachedUsers[userId] = TimedValue(user, System.currentTimeMillis()) }
        }
    }
        override fun getOldUser(): OldUser? {
        return remoteDataSource.getOldUser()
    }
    override fun getUser(userId: String, invalidateCache: Boolean): User? {
        // With invalidateCache, the entry is dropped first, so the lookup below misses and a fresh
        // remote fetch follows.
        if (invalidateCache) {
            synchronized(cachedUsers) { cachedUsers.remove(userId) }
        }
        // When valueAt gives null for the current time, the lookup counts as a miss, just like an
        // absent key.
        val cachedUser= synchronized(cachedUsers) { cachedUsers[userId] }?.valueAt(System.currentTimeMillis())
        // A hit is returned only when the stored user's id equals the requested id.
        if (cachedUser != null && cachedUser.id == userId) {
            return cachedUser
        }
        // On a null remote result, nothing is cached and the LiveData keeps its previous value.
        val user = remoteDataSource.getUser(userId) ?: return null
        cacheUser(user)
        return user
    }
    /**
     * Uses the same lookup as getUser but never invalidates. A miss is fetched remotely and stored
     * only in the map.
     */
    override fun getUserProfile(userId: String): User? {
        val cachedUser= synchronized(cachedUsers) { cachedUsers[userId] }?.valueAt(System.currentTimeMillis())
        if (cachedUser != null && cachedUser.id == userId) {
            return cachedUser
        }
        val user = remoteDataSource.getUser(userId) ?: return null
        user.id?.let { synchronized(cachedUsers) { cachedUsers[it] = TimedValue(user, System.currentTimeMillis()) } }
        return user
    }
    /**
     * Never fetches: it returns null when no entry exists or valueAt rejects the entry.
     */
    override fun getCachedUser(userId: String): User? {
        return synchronized(cachedUsers) { cachedUsers[userId] }?.valueAt(System.currentTimeMillis())
    }

    /**
     * Returns the shared LiveData at once, while getUser runs on a background thread through Anko
     * doAsync and its result is assigned on the UI thread. On a cache miss, the user reaches the
     * LiveData twice: first by postValue inside cacheUser, then by this assignment. A null result
     * is assigned too.
     */
    override fun observeUser(userId: String): LiveData<User> {
        doAsync {
           val user= getUser(userId)
            uiThread {
                userLiveData.value= user
            }
        }
        return userLiveData
    }

    /**
     * Only a non-null result from the remote is cached and made the current user.
     */
    override fun createUser(user: User): User? {
        val registeredUser = remoteDataSource.createUser(user)
        if (registeredUser != null) {
            cacheUser(registeredUser)
        }
        return registeredUser
    }

    override fun updateUser(user: User): User? {
        // A user with a null id is never sent, and the method returns null without making a
        // request.
        return user.id?.let {
            val updatedUser = remoteDataSource.updateUser(it, user)
            if (updatedUser != null) {
                cacheUser(updatedUser)
            }
            updatedUser
        }
    }

    override fun uploadProfilePicture(userId: String, path: String): String? {
        return remoteDataSource.uploadProfilePicture(userId, path)
    }

    override fun getPracticeQueue(userId: String, courseId: String): List<PracticeItem>? {
        return remoteDataSource.getPracticeQueue(userId, courseId)
    }

    override fun updatePracticeQueue(
        userId: String,
        courseId: String,
        practiceQueue: List<PracticeItem>
    ): Boolean {
        return remoteDataSource.updatePracticeQueue(userId, courseId, practiceQueue)
    }

    override fun getModuleState(
        userId: String,
        courseId: String,
        moduleType: ModuleType
    ): ModuleState? {
        return remoteDataSource.getModuleState(userId, courseId, moduleType)
    }

    override fun updateModuleState(
        userId: String,
        courseId: String,
        moduleType: ModuleType,
        moduleState: ModuleState
    ): Boolean {
       return remoteDataSource.updateModuleState(userId, courseId, moduleType, moduleState)
    }

    override fun addQuestionAttempts(
        userId: String,
        courseId: String,
        attempts: List<QuestionAttempt>
    ): Boolean {
        return remoteDataSource.addQuestionAttempts(userId, courseId, attempts)
    }

    override fun getQuestionAttempts(userId: String, courseId: String): List<QuestionAttempt>? {
        return remoteDataSource.getQuestionAttempts(userId, courseId)
    }

    override fun addActivity(
        userId: String,
        courseId: String,
        courseFinished: Boolean,
        activity: CourseActivity
    ): Boolean {
        return remoteDataSource.addActivity(userId, courseId, courseFinished, activity)
    }

    override fun getActivityList(userId: String, courseId: String): List<CourseActivity>? {
        return remoteDataSource.getActivityList(userId, courseId)
    }

    override fun updateApp(version: Int): GetUpdateEntity? {
        return remoteDataSource.updateApp(version)
    }
}
