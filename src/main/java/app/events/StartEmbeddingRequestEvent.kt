package app.events

/** Posted for: fetch the link preview of a URL typed in the composer. */
data class StartEmbeddingRequestEvent(val url: String)
