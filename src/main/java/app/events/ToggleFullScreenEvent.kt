package app.events

/** Posted for: enter or leave full-screen video. */
class ToggleFullScreenEvent
