package app.events

import com.talveren.app.domain.entities.community.ReportProfileIssue

/**
 * Pairs a ReportProfileIssue with an optional message, which may be null.
 */
data class ReportCommunityProfileEvent(val issue: ReportProfileIssue, val message : String?)
