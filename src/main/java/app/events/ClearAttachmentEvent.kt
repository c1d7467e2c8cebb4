package app.events

/** Posted for: remove the attachment of the composer. */
class ClearAttachmentEvent
