package app.events

/** Posted for: close daily reward. */
class CloseDailyRewardEvent
