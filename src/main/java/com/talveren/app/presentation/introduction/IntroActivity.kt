/*
 * Runs an onboarding pager. onCreate inflates the layout and calls init, which reads an optional
 * target screen from the launching intent, binds the pager to a tab indicator and wires a button
 * that either advances a page or, on the last page, leaves the intro. A page-change listener
 * blends the pager background, button and status bar colors between neighboring pages during a
 * swipe, and switches the button label on the last page. navigateToNextScreen picks login, course
 * list or dashboard from targetScreen, then finishes this activity.
 */
package com.talveren.app.presentation.introduction

import adapters.IntroAdapter
import android.animation.ArgbEvaluator
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.LoginActivity
import com.talveren.app.presentation.login.ParallaxPageTransformer
import listeners.onClick
import app.intent.IntentHelper

class IntroActivity : BaseActivity() {

    /**
     * Created in init; the button listener reads its count to detect the last page.
     */
    private lateinit var introAdapter: IntroAdapter

    /**
     * Only its size is read, in onPageSelected, to find the last page index; it is assigned in
     * init before the listener is attached, so the non-null assertion holds.
     */
    private var layoutResIds: IntArray? = null

    /**
     * Stays null when the intent has no Screen under target_screen, which routes to the dashboard.
     */
    private var targetScreen: Screen? = null

    /**
     * Navigate to the login, course list or dashboard screen based on the passed target screen
     */
    private fun navigateToNextScreen() {
        // LOGIN and COURSE_LIST have their own targets; null or any other Screen falls through to
        // the dashboard.
        when (targetScreen) {
            Screen.LOGIN -> {
                IntentHelper.startActivity(this@IntroActivity, LoginActivity::class.java, emptyArray())
            }
            Screen.COURSE_LIST -> {
                IntentHelper.startActivity(this@IntroActivity, CourseListActivity::class.java, emptyArray())
                finish()
            }
            else -> {
                IntentHelper.startActivity(this@IntroActivity, DashboardActivity::class.java, emptyArray())
            }
        }
        // Finishing removes the intro from the back stack once the next screen has been started.
        finish()
    }

    @Suppress("DEPRECATION")
    private fun init() {
        // Start button click listener
        findViewById<VectorCompatButton>(R.id.buttonNext).onClick {
            val introViewPager: ViewPager
            introViewPager = findViewById(R.id.introViewPager)
            val current: Int = introViewPager.currentItem
            // On the last page the click leaves the intro; with four pages, index 3 triggers
            // navigation.
            if (current == introAdapter.count - 1) {
                navigateToNextScreen()
            } else {
                // move to next screen
                introViewPager.setCurrentItem(introViewPager.currentItem + 1, true)
            }
        }
        intent.apply {
            // The is-check covers both a missing extra and a value of another type, and either
            // case leaves targetScreen null.
            val target = extras?.getSerializable("target_screen")
            if (target != null && target is Screen) {
                targetScreen = target
            }
        }

        introAdapter = IntroAdapter(applicationContext)

        val introViewPager = findViewById<ViewPager>(R.id.introViewPager)
        introViewPager.adapter = introAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Passing true makes the tab indicator refresh when the pager adapter changes.
        tabLayout.setupWithViewPager(introViewPager, true)
        val colorArgb = ArgbEvaluator()

        // One color per page, indexed by pager position; the status bar list holds the same four
        // values.
        val colorList = arrayOf<Int>(
            ContextCompat.getColor(applicationContext, R.color.loginScreenOne),
            ContextCompat.getColor(applicationContext, R.color.loginScreenTwo),
            ContextCompat.getColor(applicationContext, R.color.loginScreenThree),
            ContextCompat.getColor(applicationContext, R.color.loginScreenFour)
        )
        val colorListForStatusBar = arrayOf<Int>(
            ContextCompat.getColor(applicationContext, R.color.loginScreenOne),
            ContextCompat.getColor(applicationContext, R.color.loginScreenTwo),
            ContextCompat.getColor(applicationContext, R.color.loginScreenThree),
            ContextCompat.getColor(applicationContext, R.color.loginScreenFour)
        )
        layoutResIds = intArrayOf(
            R.layout.login_screen_1,
            R.layout.login_screen_2,
            R.layout.login_screen_3,
            R.layout.login_screen_4
        )
        introViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Positions 0 to 2 have a following color to blend toward, so position + 1 stays
                // within index 3; position 3 and beyond take the last color.
                if (position < 3 && position < 3) {
                    // This code manages the background color of the ViewPager.
                    val argbEvaluator = colorArgb
                    // positionOffset runs from 0 to 1 across a swipe, so position 1 at offset 0.5
                    // gives the midpoint between loginScreenTwo and loginScreenThree.
                    findViewById<View>(R.id.introViewPager).setBackgroundColor(
                        argbEvaluator.evaluate(
                            positionOffset,
                            colorList[position],
                            colorList[position + 1]
                        ) as Int
                    )
                    // Change the button and status bar color
                    findViewById<VectorCompatButton>(R.id.buttonNext).setBackgroundColor(
                        argbEvaluator.evaluate(
                            positionOffset,
                            colorList[position],
                            colorList[position + 1]
                        ) as Int
                    )
                    window.statusBarColor = argbEvaluator.evaluate(
                        positionOffset,
                        colorListForStatusBar[position],
                        colorListForStatusBar[position + 1]
                    ) as Int
                } else {
                    // the last screen
                    window.statusBarColor = colorListForStatusBar[colorListForStatusBar.size - 1]
                    // Only the status bar and background are set here; the button keeps the color
                    // from the last blend.
                    findViewById<View>(R.id.introViewPager).setBackgroundColor(
                        colorList[colorList.size - 1]
                    )
                }
            }

            override fun onPageSelected(position: Int) = when (position) {
                // With four layouts the last index is 3; reaching it shows the start label, and
                // any other page shows the next label.
                layoutResIds!!.size - 1 -> {
                    // Last screen, change text
                    findViewById<VectorCompatButton>(R.id.buttonNext).text = getString(
                        R.string.start
                    )
                }
                else -> {
                    // Other screens, show the next text
                    findViewById<VectorCompatButton>(R.id.buttonNext).text = getString(
                        R.string.next
                    )
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {}
        })
        // Passing true reverses the page drawing order; ParallaxPageTransformer is applied to each
        // page as it scrolls.
        introViewPager.setPageTransformer(true, ParallaxPageTransformer())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_intro)
        emptyHook()

        init()
    }
}
