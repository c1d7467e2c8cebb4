package app.events

/** Posted when the link preview of a post being written is dropped. */
class CancelSnippetEvent
