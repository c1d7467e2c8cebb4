package app.events

import modes.ModeOption

/** A learning mode card was tapped. */
class LaunchLearningItemEvent(val option: ModeOption)
