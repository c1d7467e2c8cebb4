package youtube

import javax.inject.Inject

/** Finds the video id in a YouTube link (watch, youtu.be, embed and shorts forms). */
class YouTubeExtractor @Inject constructor() {

    fun extractVideoId(text: String?): String? = text?.let { PATTERN.find(it)?.groupValues?.get(1) }

    companion object {
        private val PATTERN =
            Regex("""(?:youtube\.com/(?:watch\?(?:\S*&)?v=|embed/|shorts/|v/)|youtu\.be/)([A-Za-z0-9_-]{11})""")
    }
}
