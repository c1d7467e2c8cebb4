package app.events

/** Posted by the attachment's remove button of a post being written. */
class ClearAttachmentEvent
