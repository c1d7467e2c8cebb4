/*
 * Shows the outcome of one question attempt, read from the "questionAttemptResult" argument, as a
 * random praise or criticism message above a list of options drawn by MtfFeedbackAdapter.
 * onViewCreated first fills the message pools and then binds the result, so the pools are never
 * empty when one is picked. On a wrong answer the show-answer button posts ShowCorrectAnswerEvent
 * on the default EventBus. This fragment is registered from onResume to onPause, so it receives
 * that event on the main thread and switches to the correct-answers list, built from the sorted
 * options that bindResult stored. The next button posts FetchNextQuestionEvent.
 */
package app.feedback

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.talveren.app.R
import app.events.FetchNextQuestionEvent
import app.events.ShowCorrectAnswerEvent
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.model.course.QuestionAttemptResultPresentation
import com.talveren.app.presentation.model.course.QuestionOptionPresentation
import com.talveren.app.R.id as ViewIds
import adapter.MtfFeedbackAdapter
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class MtfFeedbackFragment : Fragment() {

    /**
     * Set in onCreateView; every view lookup and the event handler go through it, so they need
     * onCreateView to have run first.
     */
    private lateinit var layoutView: View
    private lateinit var adapter: MtfFeedbackAdapter
    /**
     * Both pools are filled by loadFeedbackMessages and reordered in place each time a message is
     * picked.
     */
    private val positiveFeedback = mutableListOf<String>()
    private val negativeFeedback = mutableListOf<String>()
    /**
     * Holds the question's options sorted by optionId; bindResult sets it and showCorrectAnswer
     * reuses it to list the correct answers.
     */
    private var options: List<QuestionOptionPresentation>? = null

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Orders options by ascending optionId through compareValues, so options with ids 3, 1, 2 are
     * listed as 1, 2, 3.
     */
    private class OptionComparator : Comparator<QuestionOptionPresentation> {
        override fun compare(
            p1: QuestionOptionPresentation,
            p2: QuestionOptionPresentation
        ): Int  = compareValues(p1.optionId, p2.optionId)

    }
    /**
     * Shuffles the pool and then takes a random index from 0 to 5, so only the first six entries
     * can be returned.
     */
    private fun randomNegativeFeedback() : String {
        negativeFeedback.shuffle()
        return negativeFeedback[Random().nextInt(6)]

    }

    private fun randomPositiveFeedback() : String{
        positiveFeedback.shuffle()
        return positiveFeedback[Random().nextInt(6)]

    }

    /**
     * Does nothing but wire the next button when the fragment has no arguments.
     */
    private fun bindResult() {
        if (arguments != null) {
            // The result is force-unwrapped on the next line, so a missing "questionAttemptResult"
            // parcelable throws.
            val result =  requireArguments().getParcelable<QuestionAttemptResultPresentation>("questionAttemptResult")

            options =
                    (result!!.question.options.sortedWith(OptionComparator()))


            // A correct attempt shows the next button with the sorted options; a wrong one shows
            // the show-answer button with the options the user picked.
            if (result.isCorrect) {
                layoutView.findViewById<VectorCompatButton>(ViewIds.nextButton).visibility = View.VISIBLE
                layoutView.findViewById<VectorCompatButton>(ViewIds.showAnswerButton).visibility = View.GONE
                layoutView.findViewById<TextView>(ViewIds.feedbackResponse).text = randomPositiveFeedback()


                if (options != null) {
                    adapter = MtfFeedbackAdapter(result.question.content, options!!)
                }
                layoutView.findViewById<RecyclerView>(ViewIds.attemptOptionsList).layoutManager = LinearLayoutManager(activity)
                layoutView.findViewById<RecyclerView>(ViewIds.attemptOptionsList).adapter = adapter
            } else {
                // The cross animation replaces whatever animation the layout sets by default,
                // marking the wrong answer.
                val vectorDrawable = layoutView.findViewById<LottieAnimationView>(ViewIds.feedbackAnimation)
                vectorDrawable.setAnimation(R.raw.cross)
                layoutView.findViewById<VectorCompatButton>(ViewIds.nextButton).visibility = View.GONE
                layoutView.findViewById<VectorCompatButton>(ViewIds.showAnswerButton).visibility = View.VISIBLE
                layoutView.findViewById<TextView>(ViewIds.feedbackResponse).text = randomNegativeFeedback()
                // getColor with a theme argument exists only from API 23, so older devices use the
                // deprecated single-argument overload, which is why the class suppresses
                // deprecation warnings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layoutView.findViewById<TextView>(ViewIds.feedbackResponse).setTextColor(layoutView.context.resources.getColor(R.color.darkRed, null))
                }else{
                    layoutView.findViewById<TextView>(ViewIds.feedbackResponse).setTextColor(layoutView.context.resources.getColor(R.color.darkRed))
                }

                // Lists result.attemptOptions, the options chosen in this attempt, instead of the
                // sorted question options.
                adapter = MtfFeedbackAdapter(result.question.content, result.attemptOptions)
                layoutView.findViewById<RecyclerView>(ViewIds.attemptOptionsList).layoutManager = LinearLayoutManager(activity)
                layoutView.findViewById<RecyclerView>(ViewIds.attemptOptionsList).adapter = adapter


                // Captures result, so the posted event carries this question's content.
                layoutView.findViewById<VectorCompatButton>(ViewIds.showAnswerButton).setOnClickListener {
                    onCorrectAnswerClick(result, it)
                }
            }
        }

        // Wired whether or not arguments exist; it is hidden on a wrong answer until
        // showCorrectAnswer makes it visible.
        layoutView.findViewById<VectorCompatButton>(ViewIds.nextButton).setOnClickListener {
            onContinueClick(it)
        }
    }

    /**
     * The event goes out to every subscriber, and this fragment's own showCorrectAnswer receives
     * it while it is resumed.
     */
    private fun onCorrectAnswerClick(result : QuestionAttemptResultPresentation, view: View) {
        EventBus.getDefault().post(ShowCorrectAnswerEvent(result.question.content))
    }

    private fun onContinueClick(view: View) {
        EventBus.getDefault().post(FetchNextQuestionEvent())
    }


    /**
     * Adds six strings to each pool; it runs from onViewCreated before bindResult, which picks
     * from them.
     */
    private fun loadFeedbackMessages(view: View){
        val resources = view.context.resources

        positiveFeedback.add(resources.getString(R.string.pos_feedback1))
        positiveFeedback.add(resources.getString(R.string.pos_feedback2))
        positiveFeedback.add(resources.getString(R.string.pos_feedback3))
        positiveFeedback.add(resources.getString(R.string.pos_feedback4))
        positiveFeedback.add(resources.getString(R.string.pos_feedback5))
        positiveFeedback.add(resources.getString(R.string.pos_feedback6))
        negativeFeedback.add(resources.getString(R.string.negative_feedback1))
        negativeFeedback.add(resources.getString(R.string.negative_feedback2))
        negativeFeedback.add(resources.getString(R.string.negative_feedback3))
        negativeFeedback.add(resources.getString(R.string.negative_feedback4))
        negativeFeedback.add(resources.getString(R.string.negative_feedback5))
        negativeFeedback.add(resources.getString(R.string.negative_feedback6))
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container.
        layoutView = inflater.inflate(R.layout.fragment_mtf_feedback, container, false)
        return layoutView
    }

    /**
     * Unregistering before super.onPause pairs with registering in onResume, so events reach this
     * fragment only while it is resumed.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadFeedbackMessages(view)
        bindResult()
    }

    /**
     * Runs on the main thread because it changes view visibility and adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showCorrectAnswer( showcorrectAnswerEvent: ShowCorrectAnswerEvent){
        // Hides the attempt list, the message, the animation and the show-answer button, and shows
        // the correct-answers list, its title and the next button.
        layoutView.findViewById<RecyclerView>(ViewIds.attemptOptionsList).visibility=View.GONE
        layoutView.findViewById<TextView>(ViewIds.feedbackResponse).visibility=View.INVISIBLE
        layoutView.findViewById<LottieAnimationView>(ViewIds.feedbackAnimation).visibility=View.INVISIBLE
        layoutView.findViewById<VectorCompatButton>(ViewIds.showAnswerButton).visibility=View.GONE

        layoutView.findViewById<RecyclerView>(ViewIds.correctAnswersList).visibility = View.VISIBLE
        //hiding and unhiding of buttons and textviews
        layoutView.findViewById<VectorCompatButton>(ViewIds.nextButton).visibility = View.VISIBLE
        layoutView.findViewById<VectorCompatTextView>(ViewIds.correctAnswerTitle).visibility=View.VISIBLE
        layoutView.findViewById<VectorCompatTextView>(ViewIds.correctAnswerTitle).text= getString(R.string.mtf_feedback_correct)

        // Reuses the options sorted in bindResult and the answer text the event carries.
        if (options != null) {
            adapter = MtfFeedbackAdapter(showcorrectAnswerEvent.answer, options!!)
        }
        layoutView.findViewById<RecyclerView>(ViewIds.correctAnswersList).layoutManager = LinearLayoutManager(activity)
        layoutView.findViewById<RecyclerView>(ViewIds.correctAnswersList).adapter = adapter
    }



    /**
     * Empties viewCache; onDestroyView calls it.
     */
    fun clearViewCache() {

        viewCache.clear()
    }

    /**
     * Clearing after super.onDestroyView drops any cached views that belong to the destroyed
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
