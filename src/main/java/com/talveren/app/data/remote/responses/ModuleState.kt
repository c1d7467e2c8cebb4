/*
 * Describes, for Gson, where a learner stands in one module: the current unit, lesson and level
 * ids, plus state lists for units, lessons and levels.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only levelStates is nullable, so a module without levels can carry null there, while unitStates
 * and lessonStates are typed as lists that are always present.
 */
data class ModuleState(
    @Expose
    @SerializedName("module_type")
    val moduleType: String,

    @Expose
    @SerializedName("current_unit_id")
    val currentUnitId: String,

    @Expose
    @SerializedName("current_lesson_id")
    val currentLessonId: String,

    @Expose
    @SerializedName("current_level_id")
    val currentLevelId: String,

    @Expose
    @SerializedName("unit_states")
    val unitStates: List<UnitState>,

    @Expose
    @SerializedName("lesson_states")
    val lessonStates: List<LessonState>,

    @Expose
    @SerializedName("level_states")
    val levelStates: List<LevelState>?
)
