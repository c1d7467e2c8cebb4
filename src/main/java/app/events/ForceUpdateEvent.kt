package app.events

/** Posted by the update prompts' Update button: open the app's store page. */
class ForceUpdateEvent
