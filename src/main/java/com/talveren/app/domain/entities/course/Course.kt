/*
 * Holds one course: its required type and id, optional language pair, titles, image, modules,
 * related course ids and an optional shop item.
 */
package com.talveren.app.domain.entities.course

import com.talveren.app.domain.entities.shop.ShopItem

/**
 * All fields but type and id are nullable, and progress defaults to null so callers may omit it.
 */
data class Course(
    val type: CourseType,
    val categories: List<String>?,
    val shopItem: ShopItem?,
    val id: String,
    val name: String?,
    val sourceLanguage: String?,
    val targetLanguage: String?,
    val displayText: String?,
    val sourceTitle: String?,
    val targetTitle: String?,
    val image: String?,
    val modules: List<Module>?,
    val allCourseIds: List<String>?,
    val progress: Int? = null,
)
