package app.events

/** Posted when an image request ends, loaded or failed. */
class ImageLoadEvent
