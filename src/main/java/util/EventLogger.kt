package util

/** The Rhythm bot's event log holder (the bot keeps one; its events go to AnalyticsTracker). */
class EventLogger
