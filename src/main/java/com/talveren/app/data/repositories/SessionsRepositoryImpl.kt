/*
 * Session repository that sends every request to remoteDataSource and returns the answer
 * untouched. Class sessions and webinars come back as PagedData pages chosen by limit and page.
 * The next upcoming session is fetched separately for the trainee and trainer roles, recordings
 * are listed per session id, and webinar feedback is submitted with a Boolean result.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.SessionsRepository

import datasources.SessionsDataSource

import javax.inject.Inject

class SessionsRepositoryImpl @Inject constructor(
    private val localDataSource: SessionsDataSource,
    private val remoteDataSource: SessionsDataSource
) : SessionsRepository {
    /**
     * limit and page are passed on unchecked, and a null page reaches the caller as is.
     */
    override fun getAllClassSessions(user: User, limit: Int, page: Int): PagedData<VideoClass>? {
        return remoteDataSource.getAllClassSessions(user, limit, page)
    }

    override fun getAllWebinars(user: User, limit: Int, page: Int): PagedData<VideoClass>? {
        return remoteDataSource.getAllWebinars(user, limit, page)
    }

    override fun getUpcomingClassSessionForTrainee(user: User): VideoClass? {
        return remoteDataSource.getUpcomingClassSessionForTrainee(user)
    }

    override fun getUpcomingClassSessionForTrainer(user: User): VideoClass? {
        return remoteDataSource.getUpcomingClassSessionForTrainer(user)
    }

    override fun getVideoCallRecordings(sessionId: String): List<String?>? {
      return remoteDataSource.getVideoCallRecordings(sessionId)
    }

    /**
     * Feedback is tied to both webinarId and classId; tags and comment may be null.
     */
    override fun submitWebinarFeedback(
        user: User,
        webinarId: Int,
        classId: Int,
        liked: Boolean,
        tags: List<String>?,
        comment: String?
    ): Boolean {
        return remoteDataSource.submitWebinarFeedback(user,webinarId,classId,liked,tags,comment )
    }

}
