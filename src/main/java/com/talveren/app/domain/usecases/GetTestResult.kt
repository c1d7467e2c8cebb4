/*
 * Reports whether the unit test was passed, read straight from the shared Quiz state.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import kotlin.Unit as Unit2
import javax.inject.Inject

class GetTestResult @Inject constructor():UseCase<Unit2,Boolean?>() {
    override fun execute(parameters: Unit2): Boolean? {
        val result = Quiz.hasPassedUnitTest
        return result

    }
}
