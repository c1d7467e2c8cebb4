/*
 * Turns a caller-supplied list of DashboardTab values into pager pages and their titles. Each
 * position indexes straight into tabs, so the list order is the page order and getCount is the
 * list size. Pages come from a fixed tab-to-fragment mapping, and titles come from string
 * resources read through the held Context.
 */
package com.talveren.app.presentation.dashboard

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talveren.app.R
import app.home.HomeFragment
import app.community.CommunityTermsFragment
import com.talveren.app.presentation.explore.ExploreFragment
import com.talveren.app.presentation.rhythm.RhythmDialog
import app.presentation.session.SessionsFragment
import com.talveren.app.presentation.teachers.TeachersFragment
import shop.ShopFragment
import com.talveren.app.presentation.dashboard.DashboardTab

/**
 * The resume-only-current behaviour lets only the visible page reach RESUMED, while the
 * neighbouring pages stay at most STARTED.
 */
class DashboardPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    private val tabs: List<DashboardTab>
) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // A position outside 0 until tabs.size throws IndexOutOfBoundsException.
        return createFragment(tabs[position])
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getTabTitle(tabs[position])
    }

    private fun createFragment(tab: DashboardTab): Fragment {
        // Both when blocks are exhaustive expressions over DashboardTab with no else branch, so a
        // new tab constant needs a branch in each of them.
        return when (tab) {
            DashboardTab.HOME -> HomeFragment()

            DashboardTab.RHYTHM -> RhythmDialog()

            DashboardTab.EXPLORE -> ExploreFragment()
            DashboardTab.SHOP -> ShopFragment()
            DashboardTab.SESSIONS -> SessionsFragment()
            DashboardTab.COMMUNITY -> CommunityTermsFragment()
            DashboardTab.TEACHERS -> TeachersFragment()
        }
    }

    private fun getTabTitle(tab: DashboardTab): String {
        return when (tab) {
            DashboardTab.HOME -> context.resources.getString(R.string.tab_home)
            DashboardTab.RHYTHM -> context.resources.getString(R.string.tab_rhythm)
            DashboardTab.EXPLORE -> context.resources.getString(R.string.tab_explore)
            DashboardTab.SHOP -> context.resources.getString(R.string.tab_shop)
            DashboardTab.SESSIONS -> context.resources.getString(R.string.tab_sessions)
            DashboardTab.COMMUNITY -> context.resources.getString(R.string.tab_community)
            // Unlike the other titles, this one reads a separate resource and capitalizes its
            // first letter, so teachers would show as Teachers.
            DashboardTab.TEACHERS -> context.getString(R.string.teachers).capitalize()
        }
    }
}
