/*
 * Implements TeachersRepository by sending teacher lookup by app user id, and teacher account
 * linking, to the remote TeachersDataSource.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.sessions.SessionTeacher
import com.talveren.app.domain.repositories.TeachersRepository
import datasources.TeachersDataSource

class TeachersRepositoryImpl(
        private val localDataSource: TeachersDataSource,
        private val remoteDataSource: TeachersDataSource
) : TeachersRepository {
    override fun getTeacherByAppId(userId: String): SessionTeacher? {
        return remoteDataSource.getTeacherByAppId(userId)
    }
    /**
     * Arguments go in the order code, then userId, and the Boolean result of the source is
     * returned unchanged.
     */
    override fun linkTeacherAccount(code: String, userId: String): Boolean {
        return remoteDataSource.linkTeacherAccount(code,userId)
    }
}
