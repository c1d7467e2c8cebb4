/*
 * Shows the courses of one category as tappable rows with an image and a title. setCourses
 * replaces the list and redraws every row. Each holder installs its click listener once, and on a
 * tap it posts a ConfirmCourseEvent with the holder's current course and adapter position to the
 * default EventBus.
 */
package app.course.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import app.courses.ConfirmCourseEvent
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.presentation.common.loadImage
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import org.greenrobot.eventbus.EventBus

class CourseAdapter : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    private var courses: List<Course> = ArrayList()


    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        // An out-of-range position yields null, and then the row is not rebound.
        val course = courses.getOrNull(position)
        if (course != null) {
            holder.bind(course)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(
            parent.inflateView(
                R.layout.item_child_course,
                false,
            ),
        )
    }

    fun setCourses(value: List<Course>) {
        courses = value
        notifyDataSetChanged()
    }

    override fun getItemCount() = courses.size

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val courseImage = itemView.findViewById<ImageView>(ViewIds.courseImage)
        private val titleView = itemView.findViewById<TextView>(ViewIds.courseTitle)
        /**
         * Assigned in bind and read by the click listener, so a click on a holder that was never
         * bound would throw UninitializedPropertyAccessException.
         */
        lateinit var course: Course

        init {
            // The listener is set once per holder and reads course at click time, so rebinding the
            // holder to another course needs no new listener.
            itemView.onClick {
                EventBus.getDefault().post(
                    ConfirmCourseEvent(
                        course = course,
                        adapterPosition,
                    ),
                )
            }
        }

        fun bind(course: Course) {
            this.course = course
            // The image is loaded only when the course has one.
            course.image?.let { courseImage.loadImage(it) }
            titleView.text = course.displayText
        }
    }
}
