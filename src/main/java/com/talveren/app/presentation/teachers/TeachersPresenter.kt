package com.talveren.app.presentation.teachers

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import javax.inject.Inject

/** The teachers tab's user: a live teacher sees their availability, a learner the way to a teacher. */
class TeachersPresenter @Inject constructor(private val getUser: GetUser) : ViewModel() {

    /** The signed-in user, fresh from the server (a bought call changes it), or null. */
    fun loadUser(): LiveData<User?> = getUser(GetUser.Param(true)).map { (it as? Result.Success)?.data }
}
