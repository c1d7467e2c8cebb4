/*
 * Turns a list of NotificationTab values into pager pages, one fragment and one localized title
 * per tab, in list order. getItem builds a new fragment each time it is called, and
 * FragmentStatePagerAdapter may destroy and rebuild page fragments as they leave the kept range,
 * saving their state. A position outside the tabs range throws when the list is indexed.
 */
package app.laugh

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talveren.app.R
import app.tabs.NotificationTab

class NotificationPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    private val tabs: List<NotificationTab>
    ) : FragmentStatePagerAdapter(fragmentManager){
        override fun getCount(): Int {
            return tabs.size
        }
        override fun getItem(position: Int): Fragment {
            return createFragment(tabs[position])
        }
        override fun getPageTitle(position: Int): CharSequence {
            return getTabTitle(tabs[position])
            }
        /**
         * The when covers every NotificationTab without an else branch, so adding a tab will not
         * compile until it is handled here and in getTabTitle.
         */
        private fun createFragment(tab: NotificationTab): Fragment {
            return when (tab) {
                NotificationTab.LAUGH -> LaughFragment()
                NotificationTab.GENERAL -> NotificationFragment()
                NotificationTab.LEARN -> LearnFragment()
            }
            }
        /**
         * Titles are read from string resources through the stored context each time the pager
         * asks, so they follow the current locale.
         */
        private fun getTabTitle(tab: NotificationTab): String {
            return when (tab) {
                NotificationTab.LAUGH -> context.getString(R.string.tab_notification_laugh)
                NotificationTab.GENERAL -> context.getString(R.string.tab_notification_general)
                NotificationTab.LEARN -> context.getString(R.string.tab_notification_learn)
            }
        }
}
