/*
 * Inflates one fixed layout per page when asked and removes it when the pager drops it. The
 * inflated view itself is the page's key, which isViewFromObject compares by equality.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talveren.app.R

/** The intro carousel's pages: the four intro layouts in order. */
class IntroAdapter(private val context: Context) : PagerAdapter() {
    private val pages = intArrayOf(
        R.layout.login_screen_1, R.layout.login_screen_2, R.layout.login_screen_3, R.layout.login_screen_4
    )

    /**
     * The view is added to the container as well as returned, as PagerAdapter requires of
     * instantiateItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        LayoutInflater.from(context).inflate(pages[position], container, false).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = pages.size
}
