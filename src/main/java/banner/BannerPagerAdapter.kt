/*
 * Gives a ViewPager one BannerFragment per BannerItem in the list, and builds each page's fragment
 * from the item at that position.
 */
package banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talveren.app.presentation.model.BannerItem
import java.util.ArrayList

class BannerPagerAdapter(fm: FragmentManager, private val item:ArrayList<BannerItem>)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }
    override fun getCount(): Int {
        return item.size
    }
    private fun createFragment(position: Int):BannerFragment{
        val item = getBannerItem(position)
        return BannerFragment.newInstance(item)
    }

    private fun getBannerItem(position: Int):BannerItem{
        return item[position]
    }

}
