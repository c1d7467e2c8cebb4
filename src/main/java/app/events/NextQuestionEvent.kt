package app.events

/** Asks for the next question of the test. */
class NextQuestionEvent
