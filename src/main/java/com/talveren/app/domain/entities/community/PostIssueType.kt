/*
 * Enumerates kinds of post issue, with OTHER for any not listed.
 */
package com.talveren.app.domain.entities.community

enum class PostIssueType {
    NUDITY,
    PROMOTIONAL,
    SPAM,
    FAKE_NEWS,
    NOT_CHILD_FRIENDLY,
    OTHER
}
