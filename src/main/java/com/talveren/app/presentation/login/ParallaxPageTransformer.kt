/*
 * Gives onboarding pages a parallax effect by moving each page's intro image by half of the page's
 * scroll offset while the page is within one width of the centre.
 */
package com.talveren.app.presentation.login

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.talveren.app.R

class ParallaxPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        // Pages further than one width away keep their last translation.
        if (position < -1 || position > 1)
            return
        val widthFloat = pageWidth.toFloat()
        // findViewById returns null for images a page lacks, and the safe calls below skip those
        // images.
        val fifiImage: ImageView? = page.findViewById(R.id.imageFifi)
        val expertImage: ImageView? = page.findViewById(R.id.imageExpert)
        val rhythmImage: ImageView? = page.findViewById(R.id.imageRhythm)
        val contentImage: ImageView? = page.findViewById(R.id.imageContent)

        if (position > 0 && position <= 1) {
            // Example: for a 1080px-wide page at position 0.5, the images shift 1080 * 0.5 / 2 =
            // 270px right.
            fifiImage?.translationX = widthFloat * position / 2
            expertImage?.translationX = widthFloat * position / 2
            rhythmImage?.translationX = widthFloat * position / 2
            contentImage?.translationX = widthFloat * position / 2
        } else if (position <= 0 && position > -1) {
            // Example: for a 1080px-wide page at position -0.5, this gives -(1080 * 0.5 / 2) =
            // -270px, a shift to the left.
            fifiImage?.translationX = -(widthFloat * -position / 2)
            expertImage?.translationX = -(widthFloat * -position / 2)
            rhythmImage?.translationX = -(widthFloat * -position / 2)
            contentImage?.translationX = -(widthFloat * -position / 2)
        }
    }
}
