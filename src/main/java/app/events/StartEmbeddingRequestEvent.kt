package app.events

/** Asks for the preview of a link typed into a post. */
class StartEmbeddingRequestEvent(val url: String)
