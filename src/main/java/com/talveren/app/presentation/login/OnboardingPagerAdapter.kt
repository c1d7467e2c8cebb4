/*
 * Builds the three onboarding pages of a ViewPager, each inflated from its own layout with one
 * intro text and one drawable. Text comes from the settable context rather than the container's,
 * so a context for another locale can be swapped in. Assigning it calls notifyDataSetChanged, and
 * because getItemPosition returns POSITION_NONE, the pager destroys and re-creates every page with
 * the new strings. Each view is added to the container in instantiateItem and removed in
 * destroyItem, and it serves as its own page key.
 */
package com.talveren.app.presentation.login

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.loadResourceImage

class OnboardingPagerAdapter(localeContext: Context) : PagerAdapter() {

    var context = localeContext
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Image arguments below are drawable resource ids
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Position 2 uses login_screen_4. Any position outside 0..2 gets an empty View, though
        // getCount keeps the pager to three pages.
        val view = when (position) {
            0 -> {
                LayoutInflater.from(container.context).inflate(R.layout.login_screen_1, container, false).apply {
                    findViewById<TextView>(ViewIds.textIntroFifi).text = this@OnboardingPagerAdapter.context.getString(R.string.intro_fifi_new)
                    val fifiImage = findViewById<ImageView>(ViewIds.imageFifi)
                    fifiImage.loadResourceImage(R.drawable.ic_intro_fifi)
                }
            }

            1 -> {
                LayoutInflater.from(container.context).inflate(R.layout.login_screen_2, container, false).apply {
                    findViewById<TextView>(ViewIds.textIntroExpert).text = this@OnboardingPagerAdapter.context.getString(R.string.intro_connect_with_expert)
                    val expertImage = findViewById<ImageView>(ViewIds.imageExpert)
                    expertImage.loadResourceImage(R.drawable.ic_intro_expert)
                }
            }

            2 -> {
                LayoutInflater.from(container.context).inflate(R.layout.login_screen_4, container, false).apply {
                    findViewById<TextView>(ViewIds.textIntroContent).text = this@OnboardingPagerAdapter.context.getString(R.string.intro_new_content)
                    val contentImage = findViewById<ImageView>(ViewIds.imageContent)
                    contentImage.loadResourceImage(R.drawable.ic_intro_content)
                }
            }

            else -> View(container.context)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * instantiateItem returns the page view itself as the key, so comparing the view with the key
     * is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj


    override fun getCount() = 3

    /**
     * Nothing is saved or restored, so pages are rebuilt rather than restored after a state
     * change.
     */
    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) = Unit

    override fun saveState(): Parcelable? = null

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which is how a
     * new context's strings appear.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
