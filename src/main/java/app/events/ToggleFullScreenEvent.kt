package app.events

/** Enter or leave full screen for the video that is playing. */
class ToggleFullScreenEvent
