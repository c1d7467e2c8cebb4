/*
 * Flattens grammar units into one row list for a RecyclerView: for each unit, a header, one row
 * per lesson, then a revision row. The row type picks the layout in onCreateViewHolder and the
 * title and tap action in bind. Header rows use the unit layout, while lesson and revision rows
 * share the conversation item layout. Lesson taps post StartLessonEvent and revision taps post
 * StartUnitTestEvent on the default EventBus; header taps post nothing.
 */
package grammar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.StartLessonEvent
import app.events.StartUnitTestEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.State
import com.talveren.app.domain.entities.course.Unit
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** Each grammar unit as a header, its lessons, then its revision (unit test) row. */
class GrammarAdapter : RecyclerView.Adapter<GrammarAdapter.RowHolder>() {

    /** A row: the unit, and the lesson it opens (null for the header and the revision row). */
    class Row(val unit: Unit, val lesson: Lesson?, val type: Int)

    private var rows = listOf<Row>()

    fun setItems(units: List<Unit>) {
        /**
         * Example: unit A with two lessons and unit B with none give six rows: A header, A lesson
         * 1, A lesson 2, A revision, B header, B revision.
         */
        rows = units.flatMap { unit ->
            listOf(Row(unit, null, HEADER)) + unit.lessons.map { Row(unit, it, LESSON) } + listOf(Row(unit, null, REVISION))
        }
        /**
         * The whole row list is replaced, so every visible row is rebound.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = if (viewType == HEADER) R.layout.item_grammar_unit else R.layout.item_conversation
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(rows[position])

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        // Nullable because findViewById returns null when the inflated layout has no such view;
        // the safe calls below then skip the icon.
        private val stateIcon: ImageView? = itemView.findViewById(R.id.iv_state_icon)

        fun bind(row: Row) {
            val context = itemView.context
            titleView.text = when (row.type) {
                HEADER -> row.unit.name
                LESSON -> row.lesson?.name
                else -> "${context.getString(R.string.revision)}: ${row.unit.name}"
            }
            // Header and revision rows have no lesson, so their icon is always hidden; lesson rows
            // show it only when the lesson is COMPLETED.
            stateIcon?.visibility = if (row.lesson?.state == State.COMPLETED) View.VISIBLE else View.GONE
            // The listener is set again on every bind, so a recycled holder acts for its current
            // row; headers match no branch.
            itemView.onClick {
                when (row.type) {
                    // The non-null assertion holds because setItems only builds LESSON rows with a
                    // lesson.
                    LESSON -> EventBus.getDefault().post(StartLessonEvent(row.unit.id, row.lesson!!.id))
                    REVISION -> EventBus.getDefault().post(StartUnitTestEvent(row.unit.id))
                }
            }
        }
    }

    private companion object {
        const val HEADER = 0
        const val LESSON = 1
        const val REVISION = 2
    }
}
