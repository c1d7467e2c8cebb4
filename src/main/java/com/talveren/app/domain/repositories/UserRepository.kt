/*
 * Declares user data access: the user record through plain, cached and observable reads, creating
 * and updating users, and uploading profile pictures. It also covers per-course learning state
 * such as question attempts, the practice queue, module state and the activity log, plus app
 * update and old-user lookups. Every per-course call takes userId and courseId together.
 */
package com.talveren.app.domain.repositories

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.PracticeItem
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.User

interface UserRepository {

    /**
     * invalidateCache defaults to false, so getUser(id) is the same call as getUser(id, false).
     */
    fun getUser(userId: String, invalidateCache: Boolean = false): User?
    fun getUserProfile(userId: String): User?
    fun observeUser(userId: String): LiveData<User>
    /**
     * Create and update both return a nullable User rather than a flag.
     */
    fun createUser(user: User): User?
    fun updateUser(user: User): User?
    fun uploadProfilePicture(userId: String, path: String): String?

    fun addQuestionAttempts(userId: String, courseId: String, attempts: List<QuestionAttempt>): Boolean
    /**
     * Attempts are added as a list and read back as one nullable list for the user and course.
     */
    fun getQuestionAttempts(userId: String, courseId: String): List<QuestionAttempt>?
    fun updatePracticeQueue(userId: String, courseId: String, practiceQueue: List<PracticeItem>): Boolean
    /**
     * The practice queue is written as a whole list and read back whole, not item by item.
     */
    fun getPracticeQueue(userId: String, courseId: String): List<PracticeItem>?

    fun getCachedUser(userId: String): User?

    // Get Module state
    fun getModuleState(userId: String, courseId: String, moduleType: ModuleType): ModuleState?
    fun updateModuleState(userId: String, courseId: String, moduleType: ModuleType, moduleState: ModuleState): Boolean


    // Get app update details
    fun updateApp(version: Int): GetUpdateEntity?

    // get  activity list
    fun getActivityList(userId: String, courseId: String): List<CourseActivity>?
    fun addActivity(userId: String, courseId: String, courseFinished: Boolean,
                    activity: CourseActivity): Boolean

    // get old user
    fun getOldUser(): OldUser?

}
