package events

/** Posted for: the composer gained or lost focus. */
class CommentFocusEvent
