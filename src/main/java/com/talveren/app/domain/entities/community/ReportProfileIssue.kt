/*
 * Enumerates the six reasons a profile can be reported, ending with OTHER.
 */
package com.talveren.app.domain.entities.community

enum class ReportProfileIssue {
    PERSONAL_DETAILS,
    INAPPROPRIATE_CONTENT,
    PROMOTIONAL,
    ABUSIVE,
    FAKE_ACCOUNT,
    OTHER
}
