package app.events

/** The revision (unit test) row of a grammar unit was tapped. */
class StartUnitTestEvent(val unitId: String)
