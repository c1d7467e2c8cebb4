package com.talveren.app.presentation.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talveren.app.R

/** loadImage with the app's placeholder and error images. */
fun ImageView.loadImageWithOptions(imageUrl: String) =
    loadImage(imageUrl, R.drawable.default_placeholder, R.drawable.error_image)

/** Loads the image cropped to a circle (avatars). */
fun ImageView.loadCircleImage(imageUrl: String) {
    if (findActivity(context)?.isDestroyed == true || findActivity(context)?.isFinishing == true) return
    Glide.with(this).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(this)
}

/** True while the active network is Wi-Fi. */
fun Context.isWifiConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}

/** Numbers the options of quizzes and polls: 1 → "I", 4 → "IV", 9 → "IX". */
object RomanNumerals {
    private val values = intArrayOf(1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1)
    private val symbols = arrayOf("M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I")

    fun toRoman(number: Int): String {
        var rest = number
        val out = StringBuilder()
        for (i in values.indices) {
            while (rest >= values[i]) {
                out.append(symbols[i])
                rest -= values[i]
            }
        }
        return out.toString()
    }
}

/** Names of the files the app saves. */
object FileNames {
    /** The ending of a saved (JPEG) image's file name. */
    fun imageSuffix() = ".jpg"
}

/** Links that open the app at a community post, tagged with the channel they were shared on. */
object DeepLinkUtil {
    fun createPostLink(postId: String, source: String) =
        "https://www.share.example/post/$postId?utm_source=$source"
}
