/*
 * Holds a userId and a timestamp, both nullable, compared by value as a data class.
 */
package com.talveren.app.domain.entities.community

data class LikesCommunityEntity(
    val userId:String?,
    val timestamp:Long?
)
