/*
 * Builds CommunityParams from two remote-config values, the comment length and the caption length.
 * Both are read from preferences on each call.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.community.CommunityParams
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class GetCommunityParams @Inject constructor(
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit, CommunityParams>() {
    override fun execute(parameters: Unit): CommunityParams {
        return CommunityParams(
            commentLength = preferenceRepository.getRemoteConfigParamLong("community_comment_length"),
            captionLength = preferenceRepository.getRemoteConfigParamLong("community_caption_length")
        )
    }
}
