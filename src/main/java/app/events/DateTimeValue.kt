/*
 * Holds an optional time and an optional date, both as strings.
 */
package app.events

class DateTimeValue(val time: String?, val date: String?)
