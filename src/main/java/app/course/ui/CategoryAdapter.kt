/*
 * Shows a list of course categories, where each row has a localized title and a horizontal nested
 * list of that category's courses. setCategories replaces the data and redraws every row.
 * onBindViewHolder passes the category at each position to CategoryViewHolder.bind, which builds a
 * new CourseAdapter for that row. The outer adapter owns one RecycledViewPool that every nested
 * course list uses, so child course views can be reused from one category row to another.
 */
package app.course.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.CourseCategory
import com.talveren.app.domain.entities.course.CourseCategoryType
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.R.id as ViewIds

class CategoryAdapter :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private var categories: List<CourseCategory> = ArrayList()
    /**
     * Lives as long as this adapter and is handed to every nested course list bound through it.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // getOrNull returns null for a position outside the list, and then the row is left as it
        // was last bound.
        val category = categories.getOrNull(position)
        if (category != null) {
            holder.bind(category)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            parent.inflateView(
                R.layout.item_course_category,
                false,
            ),
        )
    }

    fun setCategories(value: List<CourseCategory>) {
        categories = value
        // Every visible row is rebound without diffing, which also rebuilds each row's nested
        // CourseAdapter.
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(ViewIds.categoryTitle)
        private val courseList = itemView.findViewById<RecyclerView>(ViewIds.courseList)
        fun bind(category: CourseCategory) {
            // Used as an expression, this when must cover every CourseCategoryType, so adding a
            // type stops compilation until it gets a title here.
            val title = when (category.categoryType) {
                CourseCategoryType.FOREIGN ->
                    itemView.context
                        .getString(R.string.category_title_foreign_courses)

                CourseCategoryType.INDIAN ->
                    itemView.context
                        .getString(R.string.category_title_indian_courses)

                CourseCategoryType.ENGLISH ->
                    itemView.context
                        .getString(R.string.category_title_english_courses)
            }
            titleView.text = title
            // A horizontal, non-reversed layout manager, created again on each bind.
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            courseList.layoutManager = layoutManager
            // A new adapter per bind means nothing from the category this holder showed before
            // carries over.
            val courseAdapter = CourseAdapter()
            courseAdapter.setCourses(category.courses)
            courseList.adapter = courseAdapter
            courseList.setRecycledViewPool(recycledViewPool)
        }
    }
}
