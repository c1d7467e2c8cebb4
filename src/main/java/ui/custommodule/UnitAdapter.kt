/*
 * Shows a list of course units, one row per unit. Each row is drawn from the unit's first lesson:
 * its name, its icon or a placeholder, and a completed mark. setUnits replaces the whole list and
 * redraws every row. Tapping a row posts a LessonSelectedEvent on the default EventBus with that
 * first lesson and the unit's id, instead of calling back into the adapter's owner.
 */
package ui.custommodule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.talveren.app.R
import com.talveren.app.domain.entities.course.State
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.presentation.common.loadImage

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

import app.events.LessonSelectedEvent

import timber.log.Timber

class UnitAdapter : RecyclerView.Adapter<UnitAdapter.UnitViewHolder>() {


    class UnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind. The click listener, registered once in init, reads this field, so a tap
         * acts on whichever unit this recycled holder last showed.
         */
        private lateinit var unit: Unit
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val imageView: CircleImageView = itemView.findViewById(R.id.item_image)
        private val layoutItem: ConstraintLayout = itemView.findViewById(R.id.cl_item)
        private val stateIcon: ImageView = itemView.findViewById(R.id.iv_state_icon)


        init {
            layoutItem.onClick {
                Timber.d("Lesson Selected: $unit")
                // A unit with no lessons posts nothing when tapped.
                unit.lessons.firstOrNull()?.let {
                    EventBus
                        .getDefault()
                        .post(
                            LessonSelectedEvent(
                                lesson = it,
                                unitId = unit.id
                            )
                        )
                }
            }
        }


        fun bind(unit: Unit) {
            this.unit = unit
            val lesson = unit.lessons.firstOrNull()
            titleView.text = lesson?.name
            // A null lesson makes this condition false, so a unit without lessons gets the
            // placeholder and an empty title.
            if (lesson?.iconUrl != null) {
                imageView.loadImage(lesson.iconUrl)
            } else {
                imageView.imageResource = R.drawable.default_placeholder
            }

            // Both branches set visibility because a recycled holder may still show the icon from
            // its previous unit.
            if (lesson?.state == State.COMPLETED ) {
                stateIcon.visibility = View.VISIBLE
                Timber.d("FINISHED : ${lesson?.name}")
            }
            else {
                stateIcon.visibility = View.GONE
                Timber.d("Normal : ${lesson?.name}")
            }
        }
    }

    private var units = listOf<Unit>()

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        holder.bind(units[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false)
        return UnitViewHolder(view)
    }

    fun setUnits(value: List<Unit>) {
        units = value

        // Redraws all rows with no diffing, since the new list is taken as a whole replacement.
        notifyDataSetChanged()
    }

    override fun getItemCount() = units.size
}
