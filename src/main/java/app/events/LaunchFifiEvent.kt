package app.events

/** Posted for: open the chat with Fifi, the bot. */
class LaunchFifiEvent
