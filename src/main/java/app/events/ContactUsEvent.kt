package app.events

/** Posted by a dialog's contact button: open the support chat. */
class ContactUsEvent
