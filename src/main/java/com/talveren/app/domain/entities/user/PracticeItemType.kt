/*
 * Lists the kinds of practice item; GRAMMAR_QUESTION is the only constant.
 */
package com.talveren.app.domain.entities.user

enum class PracticeItemType {
    GRAMMAR_QUESTION,
}
