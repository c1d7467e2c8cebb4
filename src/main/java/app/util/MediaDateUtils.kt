/*
 * Gathers stateless helpers on one object: turning views into bitmaps and saving bitmaps to app
 * storage, resolving content and document URIs to file paths, formatting dates, times, durations
 * and sizes for display, and pulling an OTP or URL out of text. Most functions stand alone, but a
 * few chain: captureActivityView hands PixelCopy output to deliverPixelCopyResult,
 * getFilePathFromUri sends document and content URIs through getDataColumnPath, compressImageFile
 * decodes via decodeSampledBitmap, formatMillisToDate feeds formatDisplayDate, and
 * formatDurationClock picks one of two private padding helpers. No state is kept between calls.
 */
package app.util

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.Display
import android.view.PixelCopy
import android.view.View
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.talveren.app.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.Random

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

import timber.log.Timber

object MediaDateUtils {

/**
 * Copies the view's area of the activity window into a bitmap with PixelCopy
 * and passes it to the callback when the copy succeeds.
 */
fun captureActivityView(view: View, activity: Activity, callback: (Bitmap) -> Unit) {
    // With no window there is nothing to copy from, so the callback is never called.
    val window = activity.window ?: return

    // Create bitmap with explicit config
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

    // Get exact coordinates of the view
    val locations = IntArray(2)
    // Window-relative coordinates are what PixelCopy expects for its source rectangle when copying
    // from a window.
    view.getLocationInWindow(locations)

    // Below API 26 no request is made, so the callback never fires there.
    try {
        // PixelCopy with a window is only available from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val x = locations[0]
            val y = locations[1]
            // Example: a 300x200 view at window position (20, 100) copies Rect(20, 100, 320, 300).
            // Handler() binds to the calling thread's looper, so this must run on a thread with a
            // looper, and the result arrives on that thread.
            PixelCopy.request(
                window,
                Rect(x, y, x + view.width, y + view.height),
                bitmap,
                { result -> deliverPixelCopyResult(callback, bitmap, result) },
                Handler()
            )
        }
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    }
}

private fun deliverPixelCopyResult(callback: (Bitmap) -> Unit, bitmap: Bitmap, result: Int) {
    // Any result other than SUCCESS is dropped silently and the callback is not invoked.
    if (result == PixelCopy.SUCCESS) {
        callback(bitmap)
    }
}

fun formatMonthDay(date: Date): String {
    // Uses the default locale, so an English device gets output such as "March 5".
    return SimpleDateFormat("MMMM d", Locale.getDefault()).format(date)
}

/**
 * Splits the elapsed time into whole days, then hours and minutes left over within the day, and
 * reports the coarsest non-zero unit. Example: 3 h 20 min ago gives days 0, hours 3, so
 * x_hours_ago with 3. At 90 seconds minutesLeft is 1, which is not above 1, so the result is
 * just_now. A day or more shows the month and day instead. A future time makes every part zero or
 * negative, so it also yields just_now.
 */
fun getTimeAgo(timeMillis: Long, context: Context): String {
    val diff = System.currentTimeMillis() - timeMillis
    val minuteMillis = 1000L * 60
    val hourMillis = 60 * minuteMillis
    val dayMillis = 24 * hourMillis
    val daysLeft = diff / dayMillis
    val hoursLeft = diff % dayMillis / hourMillis
    val minutesLeft = diff % dayMillis % hourMillis / minuteMillis
    return if (daysLeft > 0) {
        formatMonthDay(Date(timeMillis))
    } else if (hoursLeft > 0) {
        context.getString(R.string.x_hours_ago, hoursLeft.toInt())
    } else if (minutesLeft > 1) {
        context.getString(R.string.x_mins_ago, minutesLeft.toInt())
    } else {
        context.getString(R.string.just_now)
    }
}

fun fixHintColorForDevice(vararg viewArray: TextInputEditText) {
    // Uppercasing with Locale.US keeps the match independent of the device language.
    val manufacture = Build.MANUFACTURER.uppercase(Locale.US)
    if (manufacture.contains("MEIZU") || manufacture.contains("HUAWEI")) {
        // for these manufactures workaround is required
        for (view in viewArray) {
            // Only the two manufacturers named in the check get their hint color set to 0 and the
            // same hint assigned again.
            view.setHintTextColor(0)
            view.hint = view.hint
        }
    } else {
        // not needed for other devices
        Timber.d("No Such Device Found")
    }
}


/**
 * Returns a filesystem path for document, content or file URIs, or null when the case isn't
 * handled. Any exception thrown along the way, including ones from getDataColumnPath, is printed
 * and turned into null.
 */
fun getFilePathFromUri(context: Context, uri: Uri): String? {
    /*
       * Get uri related content real local file path.
       * */
    var result: String? = null
    try {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (uri.isExternalStorageDocument()) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Example: a document id "primary:DCIM/a.jpg" gives type "primary" and path
                // external storage root + "/DCIM/a.jpg". Any other volume type falls through to
                // null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return (Environment.getExternalStorageDirectory().toString() + "/"
                            + split[1])
                }
            } else if (uri.isDownloadsDocument()) {
                val id = DocumentsContract.getDocumentId(uri)
                // The document id must parse as a Long; a non-numeric id throws
                // NumberFormatException, which the outer catch turns into null.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                        id
                    )
                )
                return getDataColumnPath(context, contentUri, null, null)
            } else if (uri.isMediaDocument()) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                // A type other than image, video or audio leaves contentUri null, so
                // getDataColumnPath's uri!! throws and the outer catch returns null.
                when (type) {
                    "image" -> {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                // Binds the part after the colon as the row id, so "image:42" queries the images
                // table for _id 42.
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumnPath(
                    context,
                    contentUri,
                    selection, selectionArgs
                )
            }
        } else {
            // A null scheme compares unequal to both strings, so such URIs and any other scheme
            // return null.
            if (uri.scheme.equals("content", ignoreCase = true)) {
                return getDataColumnPath(context, uri, null, null)
            } else if (uri.scheme.equals("file", ignoreCase = true)) {
                return uri.path
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        result = null
    }
    return result
}

/**
 * Queries only the "_data" column and returns the first row's value, or null when the cursor is
 * null or empty. Exceptions are not caught here; they reach the caller's catch after the finally
 * block closes the cursor.
 */
private fun getDataColumnPath(
    context: Context, uri: Uri?, selection: String?,
    selectionArgs: Array<String>?
): String? {
    /*
        * Get data column
        * */
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf<String>(
        column
    )
    try {
        cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex: Int = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(columnIndex)
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * @return Whether the Uri authority is ExternalStorageProvider.
 */
private fun Uri.isExternalStorageDocument(): Boolean {
    return "com.android.externalstorage.documents" == authority
}

/**
 * @return Whether the Uri authority is DownloadsProvider.
 */
private fun Uri.isDownloadsDocument(): Boolean {
    return "com.android.providers.downloads.documents" == authority
}

/**
 * @return Whether the Uri authority is MediaProvider.
 */
private fun Uri.isMediaDocument(): Boolean {
    return "com.android.providers.media.documents" == authority
}

fun createOpenUrlIntent(pm: PackageManager, url: String): Intent {
    // If the package manager knows the package named here, the URL is wrapped in that app's own
    // scheme; a NameNotFoundException falls back to opening the plain URL.
    val uri = try {
        pm.getPackageInfo("com.facebook.katana", 0)
        Uri.parse("fb://facewebmodal/f?href=$url")
    } catch (e: PackageManager.NameNotFoundException) {
        Uri.parse(url)
    }
    return Intent(Intent.ACTION_VIEW, uri)
}

/**
 * Finds every occurrence, overlapping ones included, because each search restarts one character
 * after the last match: highlighting "aa" in "aaa" marks offsets 0 and 1. When nothing matches,
 * the text is left untouched.
 */
fun highlightText(tv: TextView, textToHighlight: String) {
    val tvt = tv.text.toString()
    var ofe = tvt.indexOf(textToHighlight, 0)
    val wtv = SpannableString(tv.text)
    var ofs = 0
    while (ofs < tvt.length && ofe != -1) {
        ofe = tvt.indexOf(textToHighlight, ofs)
        if (ofe == -1) break else {
            wtv.setSpan(
                RelativeSizeSpan(1f), ofe, ofe + textToHighlight.length,
                0
            ) // to make the text bigger
            wtv.setSpan(
                ForegroundColorSpan(tv.context.resources.getColor(R.color.colorPrimary)), ofe, ofe + textToHighlight.length,
                0
            ) // set color

            // The whole spannable is set again after each match; the last call carries every span
            // added so far.
            tv.setText(wtv, TextView.BufferType.SPANNABLE)
        }
        ofs = ofe + 1
    }
}

/**
 * Seeded with the current millisecond, so two calls within the same millisecond return the same
 * string. Values run from 0 to Int.MAX_VALUE - 1.
 */
fun generateRandomNumberString(): String = Random(System.currentTimeMillis()).nextInt(Int.MAX_VALUE).toString()

fun isSupportedDeepLink(deepLink: String): Boolean {
    // True only when the string begins with one of these two-character prefixes; an empty string
    // gives false.
    return deepLink.startsWith("31") ||
            deepLink.startsWith("32") ||
            deepLink.startsWith("33") ||
            deepLink.startsWith("34") ||
            deepLink.startsWith("35") ||
            deepLink.startsWith("77")
}


fun saveBitmapToFilesDir(bm: Bitmap?, fileName: String, context: Context?): File {
    // A null context or files directory makes !! throw NullPointerException before anything is
    // written.
    val path: String = context?.getFilesDir()?.getAbsolutePath()!!
    val dir = File(path)
    if (!dir.exists()) dir.mkdirs()
    val file = File(context?.getFilesDir()?.getAbsolutePath(), fileName)
    Timber.d("Create Directory Created : $file")
    try {
        // JPEG quality 10 trades image quality for a small file. A null bitmap still leaves an
        // empty file, and write errors are only printed, so the returned File may be empty or
        // absent.
        FileOutputStream(file).use { out ->
            bm?.compress(Bitmap.CompressFormat.JPEG, 10, out)
            out.flush()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return file
}

fun saveBitmapToCacheDir(bm: Bitmap?, fileName: String, context: Context?): File {
    // Same write as saveBitmapToFilesDir but into the cache directory at quality 100; no directory
    // is created first.
    val file = File(context?.cacheDir, fileName)
    Timber.d("Create Directory Created : $file")
    try {
        FileOutputStream(file).use { out ->
            bm?.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return file
}

/**
 * Example: 3,725,000 ms is 3725 s, which gives "1:02:05"; 65,000 ms has no hours and gives
 * "01:05". Minutes wrap at 60 because hours are shown separately.
 */
fun formatTimeMsClock(timeMs: Int): String {
    val totalSeconds = timeMs / 1000
    val seconds = (totalSeconds % 60)
    val minutes = (totalSeconds / 60 % 60)
    val hours = (totalSeconds / 3600)
    val formatter = Formatter()
    return if (hours > 0) {
        formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
    } else {
        formatter.format("%02d:%02d", minutes, seconds).toString()
    }
}

fun saveBitmapToCacheUri(context: Context, bitmap: Bitmap, fileName: String): Uri? {
    var share = false
    var bmpUri: Uri? = null
    val absoluteFilePath = context.cacheDir.toString() + "/" + fileName

    val file = FileOutputStream(absoluteFilePath)
    try {
        // use closes the stream once compress returns, so the file is complete before the Uri is
        // built.
        share = file.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (share){
            val file = File(absoluteFilePath)
            bmpUri = Uri.fromFile(file)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
   return bmpUri
}

fun createSoundPool(): SoundPool {
    val attrs = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    // Limits playback to five simultaneous streams; further plays must compete for those slots.
    return SoundPool.Builder()
        .setMaxStreams(5)
        .setAudioAttributes(attrs)
        .build()
}

/**
 * Integer division truncates. Example: 500,000 bytes is 488 K, shown with the kilobyte label;
 * 2,000,000 bytes is 1953 K, which is above 1000, so it becomes 1953 / 1024 = 1 with the megabyte
 * label.
 */
fun formatFileSize(bytes: Long, context: Context): String {
    val k = bytes / 1024
    return if (k > 1000) {
        val mega = k / 1024
        String.format("%s %s", mega, context.getString(R.string.megabyte))
    } else {
        String.format("%s %s", k, context.getString(R.string.kilobyte))
    }
}

/**
 * Overwrites the file in place with a downsampled JPEG at quality 40. Encoding goes into memory
 * first, and the FileOutputStream that truncates the file opens only after decoding has finished
 * reading it.
 */
fun compressImageFile(path: String) {
    val widthOfScreen = 400
    val heightOfScreen = 400
    val bitmap: Bitmap = decodeSampledBitmap(path, widthOfScreen, heightOfScreen)
    val file = File(path)
    val bos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos)
    FileOutputStream(file).use { fos ->
        fos.write(bos.toByteArray())
        fos.flush()
    }
}

fun formatMillisToDate(dateInMilliseconds: String, dateFormat: String): String{
    // dateFormat must produce text in dd-MM-yyyy form, because formatDisplayDate parses exactly
    // that; any other pattern makes the parse throw ParseException.
    return formatDisplayDate(DateFormat.format(dateFormat, dateInMilliseconds.toLong()).toString())

}

fun formatWeekdayMonthDay(inputDate: String): String{
    // Input must be yyyy-MM-dd. The day is taken from the third dash field as written, so a
    // leading zero stays, giving output such as "Tuesday, 05 Mar".
    val date: Date = SimpleDateFormat("yyyy-MM-dd").parse(inputDate)
    val dayOfWeek: String = DateFormat.format("EEEE", date) as String

    val monthOfYear: String = DateFormat.format("MMM", date) as String
    val DayofYear: String = DateFormat.format("DD", date) as String
    return dayOfWeek + ", " + inputDate.split("-")[2] + " " + monthOfYear
}

fun formatDisplayDate(inputDate: String?): String{
    val date: Date = SimpleDateFormat("dd-MM-yyyy").parse(inputDate)
    Timber.d("Date $date")
    val dayOfWeek: String = DateFormat.format("EEEE", date) as String
    val monthOfYear: String = DateFormat.format("MMM", date) as String

    // The day shown is the first dash field of the input text, not a value re-formatted from the
    // parsed Date.
    return dayOfWeek + ", " + inputDate?.split("-")?.get(0) + " " + monthOfYear

}

fun formatIsoDate(milliSeconds: Long): String{
    // Formats in the default time zone, so the same instant can give different days on devices in
    // different zones.
    val formatter = SimpleDateFormat("yyyy-MM-dd")
   val requiredDate = formatter.format(Date(milliSeconds))
    Log.d("RequiredDate: ", "$requiredDate")
    return requiredDate
}

fun getFileExtension(file: File): String{
    // Returns the text after the last dot anywhere in the absolute path. A path with no dot
    // returns the whole path, and "/x/a.b/file" returns "b/file".
    var currentString = file.absolutePath.split(".")
    return currentString[currentString.size-1]
}

/**
 * The first decode reads only the dimensions. The sample size doubles while one more halving would
 * keep both sides at or above the target. Example: 3000x2000 with 400x400 reaches 4 (375 would
 * drop below 400), decoding about 750x500. The result is therefore never smaller than the target
 * unless the source already is.
 */
fun decodeSampledBitmap(path: String, width: Int, height: Int): Bitmap {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    var inSampleSize = 1
    while (options.outWidth / inSampleSize / 2 >= width && options.outHeight / inSampleSize / 2 >= height) {
        inSampleSize *= 2
    }
    val outOptions = BitmapFactory.Options()
    outOptions.inSampleSize = inSampleSize
    return BitmapFactory.decodeFile(path, outOptions)
}

fun reformatDate(strDate: String, sourceFormat: String, destinyFormat: String) :String {

    // Both formatters use the default locale and time zone; an input that doesn't match
    // sourceFormat throws ParseException.
    val sourceSDF = SimpleDateFormat(sourceFormat)
    val destSDF = SimpleDateFormat(destinyFormat)

    val sourceDate = sourceSDF.parse(strDate)

    return destSDF.format(sourceDate)
}

fun renderViewToBitmap(view: View, display: Display? = null): Bitmap {
    Timber.d(
        "Before measure View width : ${view.width} height : ${view.height}"
    )
    if (display != null){
        val size = Point()
        display.getSize(size)
        // The display size is passed directly as measure specs; a plain positive int has zero mode
        // bits, which MeasureSpec reads as UNSPECIFIED with that size.
        view.measure(size.x, size.y)
    }
    Timber.d(
        "After measure width : ${view.width} height : ${view.height}"
    )
    // Each size falls back from the laid-out size, to the measured size, to the distance between
    // the view's edges. If all three are 0, Bitmap.createBitmap throws IllegalArgumentException.
    val width = if (view.width == 0){
        view.measuredWidth.also {
            Timber.d(
                "View measuredWidth : ${view.measuredWidth}"
            )
        }
    } else view.width
    val height = if (view.height == 0){
        view.measuredHeight.also {
            Timber.d(
                "View measuredHeight : ${view.measuredHeight}"
            )
        }
    } else view.height
    val bitmap: Bitmap = Bitmap.createBitmap(
        if (width == 0){
            Math.abs(view.right - view.left).also {
                Timber.d(
                    "Right : ${view.right} Left : ${view.left} Width : $it"
                )
            }
        } else width,
        if (height == 0){
            Math.abs(view.top - view.bottom).also {
                Timber.d(
                    "Top : ${view.top} Bottom : ${view.bottom} Height : $it"
                )
            }
        } else height,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Painting the background, or white when there is none, first means areas the view leaves
    // transparent come out opaque in the bitmap.
    val bgDrawable = view.background
    if (bgDrawable != null) {
        bgDrawable.draw(canvas)
    } else {
        canvas.drawColor(Color.WHITE)
    }
    view.draw(canvas)
    return bitmap
}

fun convertDateFormat(originalFormat: SimpleDateFormat, targetFormat: SimpleDateFormat, inputDate: String): String{
    // The caller owns both formatters; SimpleDateFormat is not thread-safe, so shared instances
    // must not be used by several threads at once.
    return targetFormat.format(originalFormat.parse(inputDate))
}

fun formatDateOrToday(dateTimeMS: Long, todayText: String): String {
    // Both this conversion and LocalDate.now() use the system zone, so "today" follows the
    // device's calendar day. Other days show as e.g. "5 Mar".
    val dateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateTimeMS), ZoneId.systemDefault())
    val date = dateTime.toLocalDate()
    return when {
        date == LocalDate.now() -> todayText
        else -> {
            val formatter = DateTimeFormatter.ofPattern("d MMM")
            date.format(formatter)
        }
    }
}

fun formatDateTime(dateTimeMs: Long): String {
    val dateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateTimeMs), ZoneId.systemDefault())
    val date = dateTime.toLocalDate()
    // hh gives a zero-padded 12-hour clock, such as "02:30 PM" today and "5 Mar 02:30 PM" on other
    // days.
    val pattern = if (date == LocalDate.now()) "hh:mm a" else "d MMM hh:mm a"
    val formatter = DateTimeFormatter.ofPattern(pattern)
    return dateTime.format(formatter)
}

fun formatTime12Hour(inputTime: String): String {
    // Reads only the first two colon fields, so seconds are ignored. Fewer than two fields throws
    // IndexOutOfBoundsException; non-numeric parts throw NumberFormatException.
    var (hour, minute) = inputTime.split(":").take(2).map { it.toInt() }

    // Set session based on hour
    val session: String = if (hour >= 12) {
        "pm"
    } else {
        "am"
    }

    // Get 12-hour format
    if (hour > 12) {
        hour -= 12
    }
    // Examples: "00:05" becomes "12:05 am", "12:30" stays "12:30 pm", "18:07:59" becomes "6:07
    // pm". The hour is not padded but the minute is.
    if (hour == 0) {
        hour = 12
    }

    return "$hour:${"%02d".format(minute)} $session"
}

fun formatDurationClock(durationInMillis: Long): String {
    // Under one second gives "00:00", under a minute gives "00:ss" (5,000 ms gives "00:05"), and
    // longer gives minutes:seconds.
    return if (durationInMillis < 1000) {
        "00:00"
    } else if (durationInMillis < 60000) {
        "00:" + formatSecondsPadded(durationInMillis)
    } else {
        formatMinutesSeconds(durationInMillis)
    }
}

/**
 * Minutes are not wrapped into hours, so 3,725,000 ms gives "62:05", and 100 minutes or more show
 * three digits.
 */
private fun formatMinutesSeconds(millis: Long): String {
    val seconds = millis / 1000
    val minutes = (seconds / 60)
    var secondsString = "" + seconds % 60
    var minutesString = "" + minutes
    if (seconds % 60 < 10) {
        secondsString = "0" + seconds % 60
    }
    if (minutes < 10) {
        minutesString = "0$minutes"
    }
    return "$minutesString:$secondsString"
}

private fun formatSecondsPadded(millis: Long): String {
    val seconds = (millis / 1000).toString()
    return if (seconds.toLong() < 10) {
        "0$seconds"
    } else {
        seconds
    }
}

/**
 * Returns only the minutes within the current hour: 3,725,000 ms is 62 minutes, so this gives 2.
 */
fun getMinutesPart(timeMs: Long): Int {
    val minutes = timeMs / 1000 / 60
    return (minutes % 60).toInt()
}

fun getCurrentDateTime(): String {
    // 24-hour time, two spaces, then the date in yyyy-MM-dd form, all in the default time zone.
    val sdf = SimpleDateFormat("HH:mm:ss  yyyy-MM-dd")
    val currentDateandTime = sdf.format(Date())
    Log.d("CurrentDateAndTime : ", currentDateandTime)
 return currentDateandTime
}

fun getCurrentTime(): String {
    val sdf = SimpleDateFormat("HH:mm:ss")
    val currentDateandTime = sdf.format(Date())
    Log.d("CurrentDateAndTime : ", currentDateandTime)
    return currentDateandTime
}

fun extractOtp(body: String): String? {
    val otpKeyword = "OTP:"
    // The keyword must be a separate word: "OTP: 123456" gives "123456", but "OTP:123456" is one
    // word and gives null. Only the first occurrence counts. trim removes a trailing "\r" that
    // splitting leaves in place.
    val words = body.split(" ", "\n")

    val otpIndex = words.indexOf(otpKeyword)
    if (otpIndex < 0) return null
    // When the keyword is the last word, getOrNull returns null instead of throwing.
    return words.getOrNull(otpIndex + 1)?.trim()
}

fun extractFirstUrl(text: String): String? {
    if (text.isBlank()) return null

    text.split(" ", "\n", "\r").forEach { string ->
        when {
            string.trim().startsWith("http://") -> return string
            string.trim().startsWith("https://") -> return string
        }
    }

    return null
}
}
