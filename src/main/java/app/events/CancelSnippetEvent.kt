package app.events

/** Posted for: drop the link preview of the composer. */
class CancelSnippetEvent
