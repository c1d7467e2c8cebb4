/*
 * Shows a graded match-the-following answer as one text row per pair. Nothing is stored per row:
 * each bind reads both lists by position, so the pairing depends on both lists being in the same
 * order.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.model.course.QuestionContentPresentation
import com.talveren.app.presentation.model.course.QuestionOptionPresentation

/** The pairs of a match-the-following answer: row i matches content i with option i, green when it is a right match, red when not. */
class MtfFeedbackAdapter(
    private val answer: List<QuestionContentPresentation>,
    private val options: List<QuestionOptionPresentation>
) : RecyclerView.Adapter<MtfFeedbackAdapter.PairHolder>() {

    class PairHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PairHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    /**
     * Rows stop at the shorter list, so an unpaired content item or option is left out instead of
     * causing an index error.
     */
    override fun getItemCount() = minOf(answer.size, options.size)

    override fun onBindViewHolder(holder: PairHolder, position: Int) {
        val option = options[position]
        /**
         * A null correctOptions counts as wrong: the safe call gives null, null == true is false,
         * and the row turns red.
         */
        val isMatch = answer[position].correctOptions?.contains(option.optionId) == true
        holder.text.text = "${answer[position].text}  →  ${option.text}"
        holder.text.setTextColor(ContextCompat.getColor(holder.text.context, if (isMatch) R.color.progressgreen else R.color.darkRed))
    }
}
