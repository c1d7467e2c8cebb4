package app.events

/** The learner asked to talk to the Rhythm bot: the microphone permission is requested. */
class AskPermissionEvent
