/*
 * Links the dashboard drawer to the toolbar and reports drawer openings to DashboardActivity. The
 * View arguments are cast, so anything other than a DrawerLayout and a Toolbar throws
 * ClassCastException.
 */
package com.talveren.app.presentation.dashboard

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.talveren.app.R
import com.talveren.app.R.id as ViewIds

class DrawerToggle(
    private val activity: DashboardActivity,
    drawerLayout: View,
    toolbar: View
) : ActionBarDrawerToggle(
    activity,
    drawerLayout as DrawerLayout,
    toolbar as Toolbar,
    R.string.navigation_drawer_open,
    R.string.navigation_drawer_close
) {
    override fun onDrawerStateChanged(newState: Int) {
        // Logs when the drawer starts settling while it is not yet open at START, looking the
        // drawer up again by id on the activity.
        if (newState == DrawerLayout.STATE_SETTLING && !activity.findViewById<DrawerLayout>(ViewIds.drawerLayout)
                .isDrawerOpen(GravityCompat.START)) {
            activity.logNavMenuOpened()
        }
    }
}
