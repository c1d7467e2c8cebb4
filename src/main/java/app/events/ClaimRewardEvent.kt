package app.events

/** Posted by a reward's claim button. */
class ClaimRewardEvent
