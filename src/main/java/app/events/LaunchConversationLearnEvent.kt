package app.events

import com.talveren.app.domain.entities.course.Question

/** Open the conversation dialogue of a conversation learning card for [question]. */
data class LaunchConversationLearnEvent(val question: Question)
