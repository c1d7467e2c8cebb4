package app.events

import com.talveren.app.domain.entities.course.Question

/** Asks the chat to open the learn dialog of a conversation question. */
class LaunchConversationLearnEvent(val question: Question)
