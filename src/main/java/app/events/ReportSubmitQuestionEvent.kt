package app.events

/**
 * Holds an issue type and a nullable message that can still be reassigned after construction.
 */
data class ReportSubmitQuestionEvent(val issueType: String, var issueMessage: String?)
