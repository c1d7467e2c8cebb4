package app.events

import android.net.Uri

/** Posted for: the keyboard inserted an image or GIF into the composer. */
data class SetGifEvent(val mediaUri: Uri)
