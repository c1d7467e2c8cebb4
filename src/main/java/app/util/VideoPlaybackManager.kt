package app.util

import java.io.File
import java.net.URL

/** Downloads media files into the app's cache for the audio player. */
object VideoPlaybackManager {

    /** Copies url into file (its folder made as needed); false, and no file, on any failure. */
    @JvmStatic
    fun download(url: String, file: File): Boolean = try {
        file.parentFile?.mkdirs()
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        file.delete()
        false
    }
}
