/*
 * Unit of lessons; unitTestState, declared in the body, is left out of equals and copy.
 */
package com.talveren.app.domain.entities.course

data class Unit(
    val id: String,
    val name: String?,
    val lessons:List<Lesson>,
    val nameEnglish: String?,
    var state:State
){
    var unitTestState : UnitTestState? = null
}
