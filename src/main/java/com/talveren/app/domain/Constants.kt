/*
 * Shared domain values: QT question counts and status string constants.
 */
package com.talveren.app.domain

const val NUM_QT_QUESTIONS_IN_LESSON = 3
const val NUM_QT_QUESTIONS_IN_CONVERSATION_GROUP = 1
const val FINISHED = "FINISHED"

const val UNIT_TEST = "UNIT_TEST"
