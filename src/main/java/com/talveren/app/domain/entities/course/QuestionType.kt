/*
 * Enumerates the question kinds, plus an UNDEFINED value.
 */
package com.talveren.app.domain.entities.course

enum class QuestionType {
    MCQ, SEQ, MTF, TF, FIB, LC, GLC , CVC , LCC, SPK, UNDEFINED
}
