package app.events

/** Posted for: claim the free session that was won as a reward. */
class ClaimRewardEvent
