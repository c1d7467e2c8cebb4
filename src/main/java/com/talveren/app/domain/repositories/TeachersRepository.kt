/*
 * Declares finding a teacher by app user id and linking a teacher account with a code.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.sessions.SessionTeacher

interface TeachersRepository {
    fun getTeacherByAppId(userId: String): SessionTeacher?
    fun linkTeacherAccount(code: String, userId: String): Boolean
}
