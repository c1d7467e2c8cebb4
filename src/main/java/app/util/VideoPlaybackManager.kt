package app.util

import java.io.File
import java.net.URL

/** Downloads of media to play later from the device (AudioPlayer's cache). */
object VideoPlaybackManager {

    /** Copies [url] into [file]; false when the download fails (a partial file is removed). */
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
