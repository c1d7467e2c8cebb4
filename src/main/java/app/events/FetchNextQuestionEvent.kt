package app.events

/** Posted by a question's feedback when it is done: ask for the next question. */
class FetchNextQuestionEvent
