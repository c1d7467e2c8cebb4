/*
 * Fetches oEmbed information for an embed URL through the operations manager, and returns null
 * early when there is no URL to resolve.
 */
package com.talveren.app.domain.usecases.operations

import com.talveren.app.domain.entities.oembed.OEmbedInfo
import com.talveren.app.domain.repositories.OperationsManager
import com.talveren.app.domain.usecases.UseCase
import java.io.IOException
import javax.inject.Inject

class GetEmbeddingInfo @Inject constructor(
    val operationsManager: OperationsManager,
) : UseCase<GetEmbeddingInfo.Param, OEmbedInfo?>() {

    data class Param(val baseUrl: String, val embedUrl: String?)

    /**
     * A null embedUrl returns null without calling the manager. Otherwise any IOException from the
     * lookup reaches the caller unchanged.
     */
    @Throws(IOException::class)
    override fun execute(parameters: Param): OEmbedInfo? {
        if (parameters.embedUrl == null) {
            return null
        }
        return operationsManager.getOEmbedInfo(parameters.baseUrl, parameters.embedUrl)
    }
}
