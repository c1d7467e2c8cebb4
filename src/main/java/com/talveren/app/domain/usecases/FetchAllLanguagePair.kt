/*
 * Returns the language list straight from the course repository, or null when the repository gives
 * null, with no input and no filtering.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.paidcourse.LanguageItemEntity
import com.talveren.app.domain.repositories.CourseRepository
import javax.inject.Inject

class FetchAllLanguagePair @Inject constructor(
    private val courseRepository: CourseRepository
) : UseCase<Unit, List<LanguageItemEntity>?>() {

     override fun execute(parameters: Unit): List<LanguageItemEntity>? {
        return courseRepository.getLanguage()
    }


}
