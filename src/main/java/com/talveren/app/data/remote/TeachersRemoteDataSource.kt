/*
 * Reads and links the teacher account tied to an app user on the classes backend, through
 * ClassesApi and DataMapper.
 */
package com.talveren.app.data.remote

import com.talveren.app.data.remote.responses.LinkAccountRequest
import com.talveren.app.domain.entities.sessions.SessionTeacher
import datasources.TeachersDataSource
import mapper.DataMapper
import javax.inject.Inject

/** The teacher linked to an app user on the classes backend. */
class TeachersRemoteDataSource @Inject constructor(private val mapper: DataMapper, private val classesApi: ClassesApi) : TeachersDataSource {

    override fun getTeacherByAppId(userId: String): SessionTeacher? =
        mapper.toDomainSessionTeacher(classesApi.getTeacher(userId).data())

    /**
     * Sends the link code with the user's id. The result is true only when the server answers with
     * data.
     */
    override fun linkTeacherAccount(code: String, userId: String): Boolean =
        classesApi.linkTeacherAccount(LinkAccountRequest(code, userId)).succeeded()
}
