package app.events

/** Posted by an option button of the voice bot: send the option as the user's answer. */
class OptionSelectionEvent(val option: String)
