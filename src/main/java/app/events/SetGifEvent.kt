package app.events

import android.net.Uri

/** Posted with an image or GIF sent from the keyboard. */
class SetGifEvent(val mediaUri: Uri)
