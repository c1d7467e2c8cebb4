package app.events

/** Leave the Rhythm bot after its error dialog. */
class RetryEvent
