/*
 * Enumerates four dictionary issue categories in a fixed declaration order.
 */
package com.talveren.app.domain.entities.dictionary

enum class DictionaryIssueType {
    SPELLING_MISTAKE,
    WRONG_IMAGE,
    WRONG_MEANING,
    OTHER
}
