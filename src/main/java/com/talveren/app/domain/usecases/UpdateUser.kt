/*
 * Saves the given user through the repository and reports true when the repository returns a
 * non-null user.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class UpdateUser @Inject constructor(val userRepository: UserRepository) : UseCase<User, Boolean>() {

    override fun execute(parameters: User): Boolean = userRepository.updateUser(parameters) != null
}
