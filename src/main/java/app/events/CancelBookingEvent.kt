package app.events

/** The user confirmed leaving the current screen (exit dialogs). */
class CancelBookingEvent
