package app.events

/** Posted for: a purchase or booking screen closed (the success dialog's Continue); back to the dashboard. */
class CancelBookingEvent
