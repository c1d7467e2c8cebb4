/*
 * Shows a two-choice question whose buttons are labelled with the first two option texts. After
 * the view is created, the question text, instruction and option labels are trimmed into the
 * views, and both buttons get a purple gradient when the host LessonActivity is in a conversation
 * module. Tapping a button posts a QuestionAttemptEvent with only that option and the milliseconds
 * since the fragment was constructed. If building the event throws, a QuestionEvent is posted
 * instead.
 */
package app.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.events.QuestionAttemptEvent
import app.events.QuestionEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.lesson.LessonActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource

public class TrueFalseFragment : BaseQuestionFragment() {
	/**
	 * Set at construction, so the reported time counts from when the fragment object was created.
	 */
	private var startTimeMillis = System.currentTimeMillis()

	private fun bindQuestion() {
		// if module_type=conversation apply the purple diagonal gradient background
		if (activity is LessonActivity) {
			if ((activity as LessonActivity).moduleType == ModuleType.CONVERSATION) {

				val trueTextView =
						requireView()
								.findViewById<VectorCompatButton>(ViewIds.tru)
				trueTextView.backgroundResource =
						R.drawable.gradient_purple_diagonal

				val falseTextView =
						requireView()
								.findViewById<VectorCompatButton>(ViewIds.fals)
				falseTextView.backgroundResource =
						R.drawable.gradient_purple_diagonal

			}
		}

		// The background is applied before this null check, so the buttons get the gradient even
		// when no question is bound.
		val q = this.currentQuestion() ?: return

		// A null text stays null through the safe calls, so the view gets null text.
		requireView().findViewById<TextView>(ViewIds.questionText).text =
				q.content[0].text?.trim()?.toString()

		requireView().findViewById<VectorCompatTextView>(ViewIds.instruction).text =
				q.instruction?.trim()?.toString()

		// With no options, neither button label is set; with more than two, only the first two are
		// used.
		if (q.options.size == 1) {
			requireView().findViewById<VectorCompatButton>(ViewIds.tru).text =
					q.options[0].text?.trim()?.toString()
		} else if (q.options.size > 1) {
			requireView().findViewById<VectorCompatButton>(ViewIds.tru).text =
					q.options[0].text?.trim()?.toString()
			requireView().findViewById<VectorCompatButton>(ViewIds.fals).text =
					q.options[1].text?.trim()?.toString()
		}

		val options = q.options

		requireView().findViewById<VectorCompatButton>(ViewIds.tru).setOnClickListener {
			try {
				EventBus
						.getDefault()
						.post(
								QuestionAttemptEvent(
										q,
										listOf(options[0]),
										(System.currentTimeMillis() - startTimeMillis).toInt()
								)
						)
			} catch (e: Exception) {
				EventBus.getDefault().post(QuestionEvent(q))
			}
		}
		requireView().findViewById<VectorCompatButton>(ViewIds.fals).setOnClickListener {
			// With fewer than two options, options[1] throws inside the try, so this button posts
			// QuestionEvent, which is the same event a skip posts.
			try {
				EventBus.getDefault().post(
						QuestionAttemptEvent(
								q,
								listOf(options[1]),
								(System.currentTimeMillis() - startTimeMillis).toInt()
						)
				)
			} catch (e: Exception) {
				EventBus.getDefault().post(QuestionEvent(q))
			}
		}
	}

	override fun onViewCreated(
			view: View,
			savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		bindQuestion()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override public fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View =
			inflater.inflate(
					R.layout.true_false_fragment,
					container, false
			)

}
