/*
 * Reads classes, webinars and upcoming sessions from ClassesApi, keyed on the user's phone and id,
 * and call recordings from Api. A null phone or id is sent as an empty string. Results are mapped
 * through DataMapper, or come back as null or false when the call fails.
 */
package com.talveren.app.data.remote

import com.talveren.app.data.remote.responses.WebinarFeedback
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.user.User
import datasources.SessionsDataSource
import mapper.DataMapper
import javax.inject.Inject

/** Classes and webinars from the classes backend ([ClassesApi]); call recordings from [Api]. */
class SessionsRemoteDataSource @Inject constructor(
    private val classesApi: ClassesApi,
    private val api: Api,
    private val mapper: DataMapper
) : SessionsDataSource {

    /**
     * limit and page pass unchanged to the paging endpoint, and the answer maps to PagedData for
     * that page.
     */
    override fun getAllClassSessions(user: User, limit: Int, page: Int): PagedData<VideoClass>? =
        classesApi.getAllSessions(user.phone ?: "", user.id ?: "", limit, page).data()?.let(mapper::toPagedVideoClasses)

    override fun getAllWebinars(user: User, limit: Int, page: Int): PagedData<VideoClass>? =
        classesApi.getAllWebinars(user.phone ?: "", user.id ?: "", limit, page).data()?.let(mapper::toPagedVideoClasses)

    override fun getUpcomingClassSessionForTrainee(user: User): VideoClass? =
        classesApi.getUpcomingSessionForTrainee(user.phone ?: "", user.id ?: "").data()?.let(mapper::toDomainVideoClass)

    /**
     * Only the id is sent for a trainer, while the trainee look-up also sends the phone.
     */
    override fun getUpcomingClassSessionForTrainer(user: User): VideoClass? =
        classesApi.getUpcomingSessionForTrainer(user.id ?: "").data()?.let(mapper::toDomainVideoClass)

    /**
     * The recordings are used as sent, with no mapping, and the list may hold null entries. data
     * is read from the body only when the response was successful.
     */
    override fun getVideoCallRecordings(sessionId: String): List<String?>? =
        app.util.CallExecutor(api.getVideoCallRecordings(sessionId)).execute()?.takeIf { it.isSuccessful }?.body()?.data

    /**
     * WebinarFeedback gets phone and id as they are, nulls included, unlike the reads above, which
     * send empty strings.
     */
    override fun submitWebinarFeedback(user: User, webinarId: Int, classId: Int, liked: Boolean, tags: List<String>?, comment: String?): Boolean =
        classesApi.submitWebinarFeedback(WebinarFeedback(user.phone, user.id, tags, webinarId, classId, liked, comment)).succeeded()
}
