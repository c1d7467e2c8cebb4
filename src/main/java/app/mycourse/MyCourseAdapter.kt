/*
 * Feeds a RecyclerView with the user's courses followed by one trailing "add course" tile. The
 * view type comes from the position alone: positions below courses.size are course rows bound from
 * the list, and position courses.size is the add tile, and each type picks its own layout and
 * holder. Clicks never call back into the adapter. Instead they post CourseClickEvent or
 * AddCourseEvent on the default EventBus. updateCourses replaces the whole list and redraws every
 * row.
 */
package app.mycourse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.events.AddCourseEvent
import app.events.CourseClickEvent
import listeners.onClick
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.CourseType
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.loadResourceImage
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import timber.log.Timber

class MyCourseAdapter @Inject constructor() : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so before the first update the list shows only the add tile.
     */
    private var courses: List<Course> = listOf()

    fun updateCourses(myCourse: List<Course>) {
        Timber.d("Update Course List")
        // Stores the caller's list as given, and notifyDataSetChanged rebinds every visible row
        // without computing a diff.
        this.courses = myCourse
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The extra item is the add tile, so 3 courses give 4 items: positions 0 to 2 are courses
        // and position 3 is the tile.
        return courses.size + 1
    }

    // The last position holds the "add course" item (type 2), all others are courses (type 1)
    override fun getItemViewType(position: Int): Int {
        if (position == courses.size) {
            return 2
        } else {
            return 1
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the position, and the is-checks keep a holder of the
        // wrong class from being bound with the wrong data.
        when (getItemViewType(position)) {
            2 -> {
                if (holder is AddCourseViewHolder) holder.bind()
            }
            1 -> {
                if (holder is CourseViewHolder) holder.bind(courses[position])
            }
            else -> {
                if (holder is CourseViewHolder) holder.bind(courses[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        when (viewType) {
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_course, parent, false)
                return AddCourseViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_course, parent, false)
                return CourseViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_course, parent, false)
                return CourseViewHolder(view)
            }
        }
    }

    /**
     * Each row shows a course's image, text, premium badge and progress bar, and posts the bound
     * course when tapped.
     */
    class CourseViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val courseImage = itemView.findViewById<CircleImageView>(R.id.imageCourse)
        private val courseText = itemView.findViewById<AppCompatTextView>(R.id.textCourse)
        private val premiumBadge = itemView.findViewById<ImageView>(R.id.imagePremium)
        private val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar_course)
        /**
         * Set in bind, and the click listener reads it when tapped, so a recycled holder posts the
         * course it currently shows.
         */
        lateinit var course: Course

        init {
            // Registered once per holder, not per bind, because it reads the course field when
            // tapped rather than capturing a course.
            itemView.onClick {
                EventBus.getDefault().post(CourseClickEvent(course))
            }
        }

        fun bind(course: Course) {
            this.course = course
            courseText.text = course.displayText
            // An image is loaded only when the course has one.
            course.image?.let {
                courseImage.loadImage(it)
            }
            if (course.type == CourseType.PREMIUM) {
                premiumBadge.visibility = View.VISIBLE
            } else {
                premiumBadge.visibility = View.GONE
            }
            // Null progress hides the bar, and values 2 to 100 are shown as they are. Every other
            // value is shown as 2: for example 0, 1, -5 and 150 all become 2.
            when (val progress = course.progress) {
                null -> progressBar.visibility = View.GONE
                in 2..100 -> {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = progress
                }
                else -> {
                    // Out-of-range progress is shown as a minimal bar
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = 2
                }
            }
        }
    }

    /**
     * The trailing tile, which posts AddCourseEvent when tapped.
     */
    class AddCourseViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val addImage = itemView.findViewById<CircleImageView>(R.id.imgAddCourse)
        private val addText = itemView.findViewById<AppCompatTextView>(R.id.textAddCourse)
        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.rootLayout)

        fun bind() {
            // The background is first set to plain white.
            rootLayout.backgroundColor = ContextCompat.getColor(itemView.context, R.color.white)
            // The alpha is then set to 80 on the 0 to 255 scale, which makes the white background
            // mostly see-through.
            rootLayout.background.alpha = 80
            addText.text = itemView.context.getString(R.string.add_course)
            addImage.loadResourceImage(R.drawable.ic_add_new_course)
            itemView.onClick {
                EventBus.getDefault().post(AddCourseEvent())
            }
        }
    }
}
