/*
 * Holds start and end dates as strings and an hour window, with their formats alongside.
 */
package com.talveren.app.domain.entities.shop

data class Availability(val startDate: String,
                        val endDate: String,
                        val startHour:Int,
                        val endHour:Int,
                        val hourFormat:Int,
                        val dateFormat:String

)
