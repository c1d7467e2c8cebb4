package events

/** Posted for: Next on the "how to earn coins" dialog. */
class CoinsInfoNextEvent
