/*
 * Creates a new card fragment matched to the question's typeCode and gives it the question through
 * setQuestion. Any type not listed falls to OptionSelectableFragment.
 */
package app.conversation

import androidx.fragment.app.Fragment
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionType
import javax.inject.Inject

/** The card that shows a question, by its type. */
class QuestionFragmentFactory @Inject constructor() {

    /**
     * setQuestion applies to the result of the whole when expression, so every branch gets the
     * question.
     */
    fun create(question: Question): Fragment = when (question.typeCode) {
        QuestionType.TF -> TrueFalseFragment()
        QuestionType.SPK -> SpeakFragment()
        QuestionType.LC -> LessonCardFragment()
        QuestionType.CVC -> ConversationLearnCardFragment()
        QuestionType.GLC -> ImageAudioNextFragment()
        QuestionType.LCC -> ImageAudioFragment()
        QuestionType.SEQ, QuestionType.MTF -> OptionSelectorFragment()
        else -> OptionSelectableFragment()
    }.setQuestion(question)
}
