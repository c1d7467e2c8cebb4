/*
 * Declares class session and webinar reads: the next upcoming class for a trainer or trainee, and
 * paged lists sized by limit and page. It also declares webinar feedback and recordings for a
 * session id.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.user.User

interface SessionsRepository {

    /**
     * The nullable VideoClass allows a result with no upcoming class.
     */
    fun getUpcomingClassSessionForTrainer(user: User): VideoClass?

    fun getUpcomingClassSessionForTrainee(user: User): VideoClass?

    // get all class sessions
    fun getAllClassSessions(user: User, limit: Int, page: Int): PagedData<VideoClass>?

    // get all webinar
    fun getAllWebinars(user: User, limit: Int, page: Int): PagedData<VideoClass>?

    // webinar review
    fun submitWebinarFeedback(user: User, webinarId: Int, classId: Int, liked: Boolean, tags: List<String>?, comment: String?): Boolean

    // get video call recordings
    fun getVideoCallRecordings(sessionId: String): List<String?>?
}
