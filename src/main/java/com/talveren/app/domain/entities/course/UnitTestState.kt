/*
 * Pairs a unit's id with the state of its test.
 */
package com.talveren.app.domain.entities.course

data class UnitTestState(val unitId: String, val state: State)
