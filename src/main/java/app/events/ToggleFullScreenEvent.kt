package app.events

/** Posted by a video's full-screen button: switch the playing video in or out of full screen. */
class ToggleFullScreenEvent
