/*
 * Top-level helpers for the presentation layer: finding the Activity behind a Context, turning
 * drawable resources into bitmaps, converting between language names, short codes and locale tags,
 * and building locale Configurations. The image helpers first ask findActivity whether the host
 * Activity is destroyed or finishing, then hand the request to Glide. loadPostImage posts an
 * ImageLoadEvent on the default EventBus when the URL is blank and when a load fails or succeeds.
 * Most language mappers share one fixed table of thirteen names and fall back to English for
 * anything else. So getLanguageConfiguration(x) gives the same result as
 * createLocaleConfiguration(x.languageNameToIsoCode()).
 */
package com.talveren.app.presentation.common

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talveren.app.R
import com.talveren.app.domain.entities.community.PostImageAttributes
import app.events.ImageLoadEvent


import org.greenrobot.eventbus.EventBus

import timber.log.Timber

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Walks down baseContext links one ContextWrapper at a time until it reaches an Activity. It
 * returns null when the chain ends at a context that is neither, so callers treat null as "no
 * Activity to check".
 */
fun findActivity(context: Context): Activity? {
    return when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}

/**
 * Only BitmapDrawable and the two vector classes are handled. A null lookup result matches neither
 * type check, so it falls to the else branch and throws IllegalArgumentException like any other
 * drawable type.
 */
fun Context.drawableToBitmap(@DrawableRes drawableId: Int): Bitmap {
    val drawable = AppCompatResources.getDrawable(this, drawableId)

    return when (drawable) {
        is BitmapDrawable -> {
            // A BitmapDrawable already holds a bitmap, so it is returned without drawing.
            drawable.bitmap
        }

        is VectorDrawableCompat, is VectorDrawable -> {
            // The smart cast does not remove nullability here, hence the non-null assertion; null
            // cannot reach this branch because the type checks reject it. The size comes from the
            // vector's intrinsic size, for example a 24dp icon at density 3.0 gives 72x72 pixels.
            val bitmap = Bitmap.createBitmap(
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Bounds must cover the canvas before draw, otherwise the vector renders into empty
            // bounds and the bitmap stays transparent.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            bitmap
        }

        else -> {
            throw IllegalArgumentException("unsupported drawable type")
        }
    }
}

/**
 * The receiver is nullable: null and any unrecognised name both give "en". Matching is exact and
 * case-sensitive, so "Hindi" also gives "en" while "hindi" gives "hi". Manipuri maps to the
 * three-letter "mni".
 */
fun String?.languageNameToIsoCode(): String = when (this) {
    "english" -> "en"
    "bangla" -> "bn"
    "gujarati" -> "gu"
    "kannada" -> "kn"
    "telugu" -> "te"
    "assamese" -> "as"
    "punjabi" -> "pa"
    "hindi" -> "hi"
    "oriya" -> "or"
    "tamil" -> "ta"
    "manipuri" -> "mni"
    "marathi" -> "mr"
    "malayalam" -> "ml"
    else -> "en"
}

/**
 * Same names as languageNameToIsoCode, but each gets the "-IN" region suffix except manipuri,
 * which stays "mni" with no region. Unknown names give "en-IN".
 */
fun String.languageNameToLocaleTag(): String = when (this) {
    "english" -> "en-IN"
    "bangla" -> "bn-IN"
    "gujarati" -> "gu-IN"
    "kannada" -> "kn-IN"
    "telugu" -> "te-IN"
    "assamese" -> "as-IN"
    "punjabi" -> "pa-IN"
    "hindi" -> "hi-IN"
    "oriya" -> "or-IN"
    "tamil" -> "ta-IN"
    "manipuri" -> "mni"
    "marathi" -> "mr-IN"
    "malayalam" -> "ml-IN"
    else -> "en-IN"
}

/**
 * Each branch passes the code from the same table as languageNameToIsoCode to
 * createLocaleConfiguration, with "en" for unknown names.
 */
fun Context.getLanguageConfiguration(language: String): Configuration {
    return when (language) {
        "english" -> createLocaleConfiguration("en")
        "bangla" -> createLocaleConfiguration("bn")
        "gujarati" -> createLocaleConfiguration("gu")
        "kannada" -> createLocaleConfiguration("kn")
        "telugu" -> createLocaleConfiguration("te")
        "assamese" -> createLocaleConfiguration("as")
        "punjabi" -> createLocaleConfiguration("pa")
        "hindi" -> createLocaleConfiguration("hi")
        "oriya" -> createLocaleConfiguration("or")
        "tamil" -> createLocaleConfiguration("ta")
        "manipuri" -> createLocaleConfiguration("mni")
        "marathi" -> createLocaleConfiguration("mr")
        "malayalam" -> createLocaleConfiguration("ml")
        else -> createLocaleConfiguration("en")
    }
}

fun Context.createLocaleConfiguration(localeLang: String?): Configuration {
    // A null or empty code falls back to "en". Any other string, including an unknown code, is
    // passed to Locale unchanged.
    val code = if (localeLang.isNullOrEmpty()) {
        "en"
    } else {
        localeLang
    }

    val locale = Locale(code)
    // Copying the current resources configuration keeps every other field, such as density and
    // orientation, and leaves the context's own Configuration unmodified. Only the locale is
    // replaced.
    val conf = Configuration(resources.configuration)
    conf.setLocale(locale)

    return conf
}

/**
 * Reverse of languageNameToIsoCode over the same thirteen entries, so "ta" gives "tamil" and
 * "tamil" gives "ta" again. Null or unknown codes give "english".
 */
fun String?.languageCodeToName(): String = when (this) {
    "en" -> "english"
    "bn" -> "bangla"
    "gu" -> "gujarati"
    "kn" -> "kannada"
    "te" -> "telugu"
    "as" -> "assamese"
    "pa" -> "punjabi"
    "hi" -> "hindi"
    "or" -> "oriya"
    "ta" -> "tamil"
    "mni" -> "manipuri"
    "mr" -> "marathi"
    "ml" -> "malayalam"
    else -> "english"
}

fun RecyclerView.ViewHolder.getItemString(resId: Int): String = itemView.context.getString(resId)

/**
 * Inflates the layout with this group as parent so its layout params apply. When attachToRoot is
 * true, LayoutInflater returns the parent rather than the new child.
 */
fun ViewGroup.inflateView(resource: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(resource, this, attachToRoot)!!

/**
 * Maps three-letter codes to the short codes used elsewhere in this file. "mni" stays as it is,
 * and anything unlisted, including "eng", gives "en".
 */
fun String.threeLetterToLanguageCode(): String {
    return when (this) {
        "ben" -> "bn"
        "guj" -> "gu"
        "kan" -> "kn"
        "tel" -> "te"
        "asm" -> "as"
        "pan" -> "pa"
        "hin" -> "hi"
        "ori" -> "or"
        "tam" -> "ta"
        "mni" -> "mni"
        "mar" -> "mr"
        "mal" -> "ml"
        else -> "en"
    }
}

/**
 * Same mapping as languageCodeToName, but with a non-null receiver.
 */
fun String.languageCodeToDisplayName(): String {
    return when (this) {
        "en" -> "english"
        "bn" -> "bangla"
        "gu" -> "gujarati"
        "hi" -> "hindi"
        "kn" -> "kannada"
        "te" -> "telugu"
        "as" -> "assamese"
        "pa" -> "punjabi"
        "ta" -> "tamil"
        "mni" -> "manipuri"
        "mr" -> "marathi"
        "ml" -> "malayalam"
        "or" -> "oriya"
        else -> "english"
    }
}
/**
 * Same table as languageNameToIsoCode, but with a non-null receiver.
 */
fun String.languageNameToShortCode(): String {
    return when (this) {
        "english" -> "en"
        "bangla" -> "bn"
        "gujarati" -> "gu"
        "kannada" -> "kn"
        "telugu" -> "te"
        "assamese" -> "as"
        "punjabi" -> "pa"
        "hindi" -> "hi"
        "oriya" -> "or"
        "tamil" -> "ta"
        "manipuri" -> "mni"
        "marathi" -> "mr"
        "malayalam" -> "ml"
        else -> "en"
    }
}

/**
 * When findActivity returns null, neither guard matches and the load still runs.
 * DiskCacheStrategy.NONE keeps this image out of Glide's disk cache, so a later load downloads it
 * again unless the memory cache still holds it.
 */
fun ImageView.loadImage(
    imageUrl: String,
    placeholderResId: Int = 0,
    errorImageResId: Int = 0
) {
    // Don't perform the request if this context is not valid.
    if (findActivity(context)?.isDestroyed == true || findActivity(context)?.isFinishing == true) return

    val requestOptions = RequestOptions()
        .centerCrop()
        .dontAnimate()
        .placeholder(placeholderResId)
        .error(errorImageResId)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    // Glide.with(view) ties the request to the lifecycle of the view's host, so it stops with that
    // screen.
    Glide.with(this)
        .load(imageUrl)
        .apply(requestOptions)
        .into(this)
}

/**
 * Loads a local drawable by resource id with Glide's default options, after the same Activity
 * check as loadImage.
 */
fun ImageView.loadResourceImage(placeholderResId: Int) {
    // Don't perform the request if this context is not valid.
    if (findActivity(context)?.isDestroyed == true || findActivity(context)?.isFinishing == true) return

    Glide.with(this)
        .load(placeholderResId)
        .into(this)
}

/**
 * Picks one of three load paths. A blank URL shows the default placeholder at once; otherwise the
 * size comes from a fixed 300x200, from postImageAttributes, or from the view. Placeholder or
 * error ids of 0 are replaced by the app defaults.
 */
fun ImageView.loadPostImage(
    imageUrl: String,
    placeholderResId: Int = 0,
    errorImageResId: Int = 0,
    useCenterCrop: Boolean = false,
    postImageAttributes: PostImageAttributes? = null,
    useDefaultSize: Boolean = false
) {
    // Don't perform the request if this context is not valid.
    if (findActivity(context)?.isDestroyed == true || findActivity(context)?.isFinishing == true) return

    if (imageUrl.isBlank()) {
        setImageResource(R.drawable.default_placeholder)
        // Posted synchronously, so listeners hear about a blank image just as they would about a
        // finished load.
        EventBus.getDefault().post(ImageLoadEvent())
    } else {
        when {
            // Runs only when no attributes were given and the caller asked for the default size.
            // Null attributes without useDefaultSize go to the last branch.
            postImageAttributes == null && useDefaultSize -> {
                val width = 300
                val height = 200
                Glide.with(this.context)
                    .load(imageUrl)
                    .override(width, height)
                    .apply(
                        RequestOptions()
                            .placeholder(if (placeholderResId == 0) R.drawable.default_placeholder else placeholderResId)
                            .error(if (errorImageResId == 0) R.drawable.error_image else errorImageResId)
                    )
                    .dontAnimate()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            EventBus.getDefault().post(ImageLoadEvent())
                            Timber.e(e)
                            // Returning false lets Glide carry on with its own handling, so the
                            // error drawable is still shown after the event is posted.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            EventBus.getDefault().post(ImageLoadEvent())
                            // False lets Glide set the loaded drawable on the view itself.
                            return false
                        }
                    })
                    .into(this)
            }

            // Attributes with a zero width or height skip this branch, which also keeps the ratio
            // below from dividing by zero.
            postImageAttributes != null && postImageAttributes.width != 0 && postImageAttributes.height != 0 -> {
                var width = postImageAttributes.width
                var height = postImageAttributes.height
                // Dividing as a Double keeps the fraction; integer division would turn 1920/1080
                // into 1.
                val aspectRatio = width.toDouble() / height
                // Width is checked first and only one side is capped. 1920x1080 becomes 480x270,
                // 300x900 becomes 160x480, and 600x1200 becomes 480x960. toInt truncates any
                // fraction.
                when {
                    width > 480 -> {
                        width = 480
                        height = (width / aspectRatio).toInt()
                    }

                    height > 480 -> {
                        height = 480
                        width = (height * aspectRatio).toInt()
                    }
                }

                Glide.with(this.context)
                    .load(imageUrl)
                    .override(width, height)
                    .apply(
                        RequestOptions()
                            .placeholder(if (placeholderResId == 0) R.drawable.default_placeholder else placeholderResId)
                            .error(if (errorImageResId == 0) R.drawable.error_image else errorImageResId)
                    )
                    .dontAnimate()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            EventBus.getDefault().post(ImageLoadEvent())
                            Timber.e(e)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            EventBus.getDefault().post(ImageLoadEvent())
                            return false
                        }
                    })
                    .into(this)
            }

            else -> {
                // With no override, Glide sizes the request from the view, and dontAnimate is not
                // applied on this path. The labelled this@loadPostImage is the same ImageView that
                // plain this names in the other branches.
                Glide.with(this.context)
                    .load(imageUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(if (placeholderResId == 0) R.drawable.default_placeholder else placeholderResId)
                            .error(if (errorImageResId == 0) R.drawable.error_image else errorImageResId)
                    )
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            EventBus.getDefault().post(ImageLoadEvent())
                            Timber.e(e)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            EventBus.getDefault().post(ImageLoadEvent())
                            return false
                        }
                    })
                    .into(this@loadPostImage)
            }
        }
    }
}


/**
 * Reads the text already set on the view, so call it after setText. Each link is placed over the
 * first occurrence of its string, so repeats of that string further on stay plain. A string absent
 * from the text makes indexOf return -1, and setSpan rejects that range.
 */
fun TextView.setClickableLinks(vararg links: Pair<String, View.OnClickListener>) {
    val ss = SpannableString(this.text)
    for (span in links) {
        val clickableSpan = object : ClickableSpan() {
            // The cast to Spannable relies on the SPANNABLE buffer type set below. Moving the
            // selection to position 0 clears the highlight LinkMovementMethod leaves on the
            // clicked span, and the callback then runs.
            override fun onClick(textView: View) {
                val spannable = (textView as TextView).text
                Selection.setSelection(spannable as Spannable, 0)
                textView.invalidate()
                span.second.onClick(textView)
            }
        }
        val startIndex = this.text.toString().indexOf(span.first)
        ss.setSpan(
            clickableSpan,
            startIndex,
            startIndex + span.first.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // Without LinkMovementMethod, touches never reach ClickableSpan.onClick.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(ss, TextView.BufferType.SPANNABLE)
}

/**
 * Runs function once after delayMS milliseconds on the Timer's background thread, not the main
 * thread. Scheduling on a cancelled Timer throws IllegalStateException.
 */
fun Timer.scheduleTask(delayMS: Long, function: () -> Unit) {
    this.schedule(object : TimerTask() {
        override fun run() {
            function()
        }
    }, delayMS)
}

fun NotificationCompat.Builder.setHighPriority(): NotificationCompat.Builder {
    // On API 24 and later, the NotificationCompat high priority is passed. Older versions get the legacy
    // maximum priority.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Both branches return the builder, so the call can be chained.
        this.setPriority(NotificationCompat.PRIORITY_HIGH)
    } else {
        this.setPriority(Notification.PRIORITY_MAX)
    }
}

/**
 * Scales dp by the display density without rounding, for example 16dp at density 2.0 gives 32.0
 * pixels.
 */
fun dpToPixels(dp: Float, resources: Resources): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}

/**
 * Covers more names than the other mappers and returns localised strings from resources. Any other
 * name comes back with only its first letter upper-cased, so "swahili" gives "Swahili".
 */
fun String.getLanguageDisplayName(context: Context) = when (this) {
    "english" -> context.getString(R.string.text_english)
    "bangla" -> context.getString(R.string.text_bangla)
    "arabic" -> context.getString(R.string.text_arabic)
    "spanish" -> context.getString(R.string.text_spanish)
    "hindi" -> context.getString(R.string.text_hindi)
    "malayalam" -> context.getString(R.string.text_malayalam)
    "telugu" -> context.getString(R.string.text_telugu)
    "french" -> context.getString(R.string.text_french)
    "kannada" -> context.getString(R.string.text_kannada)
    "manipuri" -> context.getString(R.string.text_manipuri)
    "marathi" -> context.getString(R.string.text_marathi)
    "tamil" -> context.getString(R.string.text_tamil)
    "korean" -> context.getString(R.string.text_korean)
    "malay" -> context.getString(R.string.text_malay)
    "russian" -> context.getString(R.string.text_russian)
    "italian" -> context.getString(R.string.text_italian)
    "german" -> context.getString(R.string.text_german)
    "portuguese" -> context.getString(R.string.text_portuguese)
    "chinese" -> context.getString(R.string.text_chinese)
    "romanian" -> context.getString(R.string.text_romanian)
    "japanese" -> context.getString(R.string.text_japanese)
    "hungarian" -> context.getString(R.string.text_hungarian)
    "assamese" -> context.getString(R.string.text_assamese)
    "oriya" -> context.getString(R.string.text_oriya)
    "gujarati" -> context.getString(R.string.text_gujarati)
    "punjabi" -> context.getString(R.string.text_punjabi)
    "tibetan" -> context.getString(R.string.text_tibetan)
    else -> this.capitalize()
}
