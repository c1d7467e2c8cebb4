package app.events

/** Posted for: add course. */
class AddCourseEvent
