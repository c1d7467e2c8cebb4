/*
 * Per-module progress: a fixed module type, plus mutable current unit, lesson and level ids and
 * their state lists.
 */
package com.talveren.app.domain.entities.user

import com.talveren.app.domain.entities.course.ModuleType

data class ModuleState(
    val moduleType: ModuleType,

    var currentUnitId: String,
    var currentLessonId: String,
    var currentLevelId: String,
    var unitStates: List<UnitState>,
    var lessonStates: List<LessonState>,
    var levelStates: List<LevelState>?,
)
