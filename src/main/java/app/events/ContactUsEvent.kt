package app.events

/** Posted for: open the support chat. */
class ContactUsEvent
