/*
 * Describes one level by id, name and code, with its units and a state that can be reassigned.
 */
package com.talveren.app.domain.entities.course

data class Level(
    val id: String,
    val name: String,
    val levelCode: String,
    val units: List<Unit>,
    var state: State
)
