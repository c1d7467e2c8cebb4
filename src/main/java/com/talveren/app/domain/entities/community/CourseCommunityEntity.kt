/*
 * Groups a course id with source and target language strings, all of them nullable.
 */
package com.talveren.app.domain.entities.community

data class CourseCommunityEntity(
    val courseId:String?,
    val sourceLanguage:String?,
    val targetLanguage:String?
)
