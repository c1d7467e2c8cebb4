package app.events

/** Posted for: handle back press. */
class HandleBackPressEvent
