/*
 * Pairs a lesson with the id of the unit it belongs to.
 */
package ui.custommodule

import com.talveren.app.domain.entities.course.Lesson

data class Param(val lesson: Lesson,val unitId:String)
