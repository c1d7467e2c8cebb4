/*
 * Progress states shared by Unit and UnitTestState, plus an UNDEFINED value.
 */
package com.talveren.app.domain.entities.course

enum class State {
    UNLOCKED, COMPLETED, CURRENT, SKIPPED,UNDEFINED
}
