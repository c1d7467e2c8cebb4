package app.events

/** Posted by the exit dialogs' confirm button: leave the current lesson, test or booking. */
class CancelBookingEvent
