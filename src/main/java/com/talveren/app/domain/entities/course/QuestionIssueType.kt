/*
 * Lists the kinds of issue that can be raised about a question, with OTHER as the catch-all.
 */
package com.talveren.app.domain.entities.course

enum class QuestionIssueType {
    SPELLING_MISTAKE,
    CANNOT_UNDERSTAND,
    WRONG_MISSING_FEEDBACK,
    ANSWER_INCORRECTLY_MARKED,
    NOT_TAUGHT,
    OTHER
}
