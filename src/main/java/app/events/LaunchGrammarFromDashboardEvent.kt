package app.events

/** Posted for: launch grammar from dashboard. */
class LaunchGrammarFromDashboardEvent
