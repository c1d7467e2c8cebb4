package app.events

/** The learner claims the free session that finishing the course earned. */
class ClaimRewardEvent
