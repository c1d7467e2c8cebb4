package app.events

/** Posted by the optional update prompt's Later button: carry on without updating. */
class AppUpdateLaterEvent
