/*
 * Identifies a course by a required id, with a nullable name and nullable target and source
 * languages.
 */
package com.talveren.app.domain.entities.user

data class CourseState (val courseId:String, val courseName:String?, val targetLanguage:String?,val sourceLanguage: String?)
