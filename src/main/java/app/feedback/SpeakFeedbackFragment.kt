/*
 * Shows spoken-answer feedback for one question attempt. It inflates the layout, reads a parcelled
 * attempt result from the arguments, and sets a percentage, a verdict message, colours and an
 * animated circular progress bar according to the score band. It then colours each word of the
 * target script green or red, depending on whether a close enough word is found in the user's
 * response, comparing words through StringSimilarity. Button clicks become EventBus posts. Binding
 * runs from onViewCreated, after onCreateView has stored the inflated layout that every lookup
 * depends on.
 */
package app.feedback

import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.events.FetchNextQuestionEvent
import app.events.NextEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.model.course.QuestionAttemptResultPresentation
import org.greenrobot.eventbus.EventBus
import similarity.StringSimilarity
import timber.log.Timber
import java.util.Locale

class SpeakFeedbackFragment : Fragment() {

    /**
     * Assigned in onCreateView. Every findViewById in this class goes through it, so calling a
     * helper before that throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutView : View


    private fun animateProgress(progress: Int) {
        val progressBar = layoutView.findViewById<ProgressBar>(ViewIds.circularProgress)
        // With a single value, ofInt animates from the bar's current progress to the given one.
        // For example, a score of 72 sweeps up to 72 over 1250 ms with ease-in and ease-out.
        val animator = ObjectAnimator.ofInt(progressBar, "progress", progress)
        animator.duration = 1250
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    private fun highlightMatches(target: String?, userResponse: String?) {
        Timber.d("Matching Audio "+"\ntarget:"+target+" \nuserResponse:"+userResponse)

        // Null inputs leave the target text view as the layout set it. bindResult passes empty
        // strings instead of nulls, so this only guards other callers.
        if (target == null || userResponse == null) {
            return
        }

        val targetWords = target.split(Regex("\\s+"))
        val responseWords = userResponse.split(Regex("\\s+")).toMutableList()
        val matchedWords = mutableListOf<String?>()

        // Each target word takes the first remaining response word that scores at least 95
        for (targetWord in targetWords) {
            // The null placeholder keeps matchedWords index-aligned with targetWords, so slot i
            // stays null when target word i finds no partner.
            matchedWords.add(null)
            val iterator = responseWords.listIterator()
            while (iterator.hasNext()) {
                val responseWord = iterator.next()
                if (similarityScore(targetWord, responseWord) >= 95) {
                    matchedWords[matchedWords.lastIndex] = responseWord
                    // Removing the matched word lets each response word pair with at most one
                    // target word. For example, target "go go" against response "go" gives the
                    // first "go" a partner and leaves the second without one.
                    iterator.remove()
                    break
                }
            }
        }

        var spannableString = SpannableStringBuilder()

       // Each word is appended with a leading space, so the shown text starts with a space. A word
       // is green when it has a partner scoring at least 95, otherwise red.
       targetWords.forEachIndexed { i, targetWord ->
            val responseWord = matchedWords.getOrNull(i)
            if (responseWord != null && similarityScore(targetWord, responseWord) >= 95) {
                spannableString.append(" $targetWord", ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.progressgreen)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                spannableString.append(" $targetWord", ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.darkRed)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        layoutView.findViewById<TextView>(ViewIds.tvTargetText).text = spannableString
    }

    /**
     * Both words are trimmed and lower-cased with the default locale first, so case and
     * surrounding blanks don't affect the score. The compare result is multiplied by 100 and
     * truncated toward zero: 0.957 becomes 95 and passes the cut-off, while 0.949 becomes 94 and
     * fails. A null argument throws at the !!.
     */
    private fun similarityScore(target: String?, userResponse: String?): Int {
        val cosine = StringSimilarity()
        val orgString: String = target!!.trim().lowercase(Locale.getDefault())
        val sampleString: String = userResponse!!.trim().lowercase(Locale.getDefault())
        val score: Double = cosine.compare(orgString, sampleString) * 100
        Timber.d("Score : "+score)
        return score.toInt()
    }
    private fun bindResult() {

        // Without arguments nothing is bound and the layout keeps its defaults. When arguments
        // exist, the "questionAttemptResult" entry must be present, or the !! throws.
        if (arguments != null) {
            val result = requireArguments().getParcelable<QuestionAttemptResultPresentation>("questionAttemptResult")!!
            // A missing score counts as 0 and falls into the lowest band.
            val scores = result.score ?: 0

            // Above 90, 96 and up shows perfect_match and 91 to 95 shows almost_there. This band
            // hides the primary button and keeps the layout's own colours and drawable. For
            // example, 90 falls into the yellow band and 91 into this one.
            if (scores > 90) {

                if (scores>=96){
                    layoutView.findViewById<TextView>(ViewIds.feedbackText).text = requireContext().getString(R.string.perfect_match)
                }else {
                    layoutView.findViewById<TextView>(ViewIds.feedbackText).text = requireContext().getString(R.string.almost_there)
                }

                layoutView.findViewById<VectorCompatButton>(ViewIds.btnPrimary).visibility = View.INVISIBLE

                layoutView.findViewById<TextView>(ViewIds.tvPercentage).text = ""+scores+"%"
            }
            else if (scores in 60..90) {
                layoutView.findViewById<VectorCompatButton>(ViewIds.btnPrimary).visibility = View.VISIBLE

                layoutView.findViewById<TextView>(ViewIds.tvPercentage).text = ""+scores+"%"

                // Both branches apply the same colour and drawable: from API 23 on through
                // ContextCompat, below it through the older Resources getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layoutView.findViewById<TextView>(ViewIds.tvPercentage).setTextColor(
                        ContextCompat.getColor(requireContext(),
                            R.color.progressyellow)
                    )
                    layoutView.findViewById<TextView>(ViewIds.tvMatch).setTextColor(
                        ContextCompat.getColor(requireContext(),
                            R.color.progressyellow)
                    )
                    layoutView.findViewById<TextView>(ViewIds.feedbackText).setTextColor(
                        ContextCompat.getColor(requireContext(),
                            R.color.progressyellow)
                    )
                    layoutView.findViewById<ProgressBar>(ViewIds.circularProgress).progressDrawable = (ContextCompat.getDrawable(requireContext(),
                        R.drawable.circle_progress_yellow))
                } else {
                    layoutView.findViewById<TextView>(ViewIds.tvPercentage).setTextColor(
                        resources.getColor(R.color.progressyellow)
                    )
                    layoutView.findViewById<TextView>(ViewIds.tvMatch).setTextColor(
                        resources.getColor(R.color.progressyellow)
                    )
                    layoutView.findViewById<TextView>(ViewIds.feedbackText).setTextColor(
                        resources.getColor(R.color.progressyellow)
                    )
                    layoutView.findViewById<ProgressBar>(ViewIds.circularProgress).progressDrawable = (resources.getDrawable(R.drawable.circle_progress_yellow))
                }
                layoutView.findViewById<TextView>(ViewIds.feedbackText).text = requireContext().getString(R.string.can_be_better)

                layoutView.findViewById<VectorCompatButton>(ViewIds.btnPrimary).setOnClickListener { onImproveClicked(it) }
            }
            else {
                // The red branch shows the primary button and needs_improvement, then recolours
                // the text and swaps in the red progress drawable.
                layoutView.findViewById<VectorCompatButton>(ViewIds.btnPrimary).visibility = View.VISIBLE
                layoutView.findViewById<TextView>(ViewIds.tvPercentage).setText(""+scores+"%")
                layoutView.findViewById<TextView>(ViewIds.feedbackText).text = requireContext().getString(R.string.needs_improvement)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layoutView.findViewById<TextView>(ViewIds.tvPercentage).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.darkRed)
                    )
                    layoutView.findViewById<TextView>(ViewIds.tvMatch).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.darkRed)
                    )
                    layoutView.findViewById<TextView>(ViewIds.feedbackText).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.darkRed)
                    )
                    layoutView.findViewById<ProgressBar>(ViewIds.circularProgress).progressDrawable = (ContextCompat.getDrawable(requireContext(),
                        R.drawable.circle_progress_red))
                } else {
                    layoutView.findViewById<TextView>(ViewIds.tvPercentage).setTextColor(resources.getColor(R.color.darkRed))
                    layoutView.findViewById<TextView>(ViewIds.tvMatch).setTextColor(resources.getColor(R.color.darkRed))
                    layoutView.findViewById<TextView>(ViewIds.feedbackText).setTextColor(resources.getColor(R.color.darkRed))
                    layoutView.findViewById<ProgressBar>(ViewIds.circularProgress).progressDrawable = (resources.getDrawable(R.drawable.circle_progress_red))
                }
            }

            // This runs for every band after the drawable swap, so the bar animates in the band's
            // colour. ProgressBar clamps a value above its max.
            animateProgress(scores)

            // Only the first content entry and the first attempt option are compared. Both lists
            // need at least one element, or the index access throws. Null texts become empty
            // strings before highlighting.
            var string1 = result.question.content[0].textTargetScript
            if (string1==null){
                string1 = ""
            }

            var string2 = result.attemptOptions[0].text
            if (string2 == null) {
                string2 = ""
            }
            highlightMatches(string1,string2)

            // These listeners are set after the band logic, so they are the ones in effect when
            // binding finishes.
            layoutView.findViewById<VectorCompatButton>(ViewIds.btnPrimary).setOnClickListener { onNextClicked(it) }
            layoutView.findViewById<VectorCompatButton>(ViewIds.btnSecondary).setOnClickListener { onRetryClicked(it) }
        }
    }

    private fun onNextClicked(view: View) {
        // The fragment doesn't navigate itself. It only posts to the default EventBus, so the
        // effect depends on whichever subscriber is registered.
        EventBus.getDefault().post(NextEvent())
    }

    private fun onImproveClicked(view: View) {

    }

    private fun onRetryClicked(view: View) {
        // Retry posts FetchNextQuestionEvent on the default bus rather than re-binding this
        // fragment.
        EventBus.getDefault().post(FetchNextQuestionEvent())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The view is kept in layoutView for later lookups.
        layoutView = inflater.inflate(R.layout.fragment_speak_feedback, container, false)

        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding here, and not in onCreateView, guarantees layoutView is set and requireContext
        // works before any view is filled in.
        bindResult()
    }
}
