/*
 * Files a report against another user's profile on behalf of the signed-in user, returning true
 * only when the community repository confirms it. The reporter id is read from stored preferences,
 * and the issue enum is sent by its constant name.
 */
package com.talveren.app.domain.usecases.community

import com.talveren.app.domain.entities.community.ReportProfileIssue
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class ReportCommunityProfile @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<ReportCommunityProfile.Param, Boolean>() {

    override fun execute(parameters: Param): Boolean {
            // With no signed-in user nothing is sent and false is returned.
            val currentUserId = preferenceRepository.getCurrentUserId() ?: return false
            // A null reply from the repository counts as failure, so callers see false.
            return communityRepository.reportUserProfile(
                parameters.profileUserId,
                currentUserId,
                parameters.reportIssue.name,
                parameters.reportMessage
            ) ?: false
    }

    data class Param(
        val profileUserId: String,
        val reportIssue: ReportProfileIssue,
        var reportMessage: String?
    )
}
