package app.events

import com.talveren.app.presentation.model.course.QuestionContentPresentation

/** Posted by a wrong answer's feedback: show the right answer (the question's content with its correct options). */
class ShowCorrectAnswerEvent(val answer: List<QuestionContentPresentation>)
