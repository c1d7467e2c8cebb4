package app.events

import com.talveren.app.domain.entities.course.Question

/** Open the vocabulary of a learning card for [question]. */
data class LaunchConversationVocabularyEvent(val question: Question)
