package app.events

import com.talveren.app.domain.entities.course.Question

/** Asks the chat to open the vocabulary dialog of a conversation question. */
class LaunchConversationVocabularyEvent(val question: Question)
