/*
 * Parses server JSON with a plain Gson into the response classes and passes the result through
 * DataMapper, as the data layer does. It then checks that the domain objects receive the right
 * values. Each test pins a case where a JSON key and a Kotlin name differ, or where the mapping
 * rewrites keys or types.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.Gson
import com.talveren.app.domain.entities.course.CourseType
import mapper.DataMapper
import org.junit.Assert.assertEquals
import org.junit.Test

/** Server JSON read through Gson with the mended annotations, then mapped as the data layer does. */
class ResponseJsonTest {
    private val gson = Gson()
    private val mapper = DataMapper()

    @Test
    fun userJsonKeysThatDifferFromTheKotlinNamesReachTheUser() {
        // The name has a space at each end, and the assertion expects it trimmed to Ann. The
        // friends map is compared through its toString.
        val json = """{"_id":"u1","name":" Ann ","FCMtoken":"tok","image_url":"http://x/a.png","coins":12,"isAdFree":true,"facebook_friends":{"f1":"Bo"}}"""
        val user = mapper.toDomainUser(gson.fromJson(json, UserData::class.java))
        assertEquals("""{"f1":"Bo"}""", user.facebookFriends.toString())
        assertEquals("u1", user.id)
        assertEquals("Ann", user.name)
        assertEquals("tok", user.fcmToken)
        assertEquals("http://x/a.png", user.imageUrl)
        assertEquals(12, user.coins)
        assertEquals(true, user.isAdFree)
    }

    @Test
    fun eachRhythmContextParameterKeepsItsOwnValue() {
        // The location key arrives as pd-location but is read back as pdlocation, so the mapping
        // drops the hyphen while keeping the value Pune.
        val json = """{"fulfillmentText":"Hi","outputContexts":[{"name":"a/contexts/pd","lifespanCount":5,"parameters":{"fields":{"pdage":{"stringValue":"25"},"pd-location":{"stringValue":"Pune"}}}}]}"""
        val fields = mapper.toRhythmChatEntity(gson.fromJson(json, GetRhythmChat::class.java)).outputContexts!!.single().parameter!!["fields"]!!
        assertEquals("25", fields["pdage"]!!["stringValue"])
        assertEquals("Pune", fields["pdlocation"]!!["stringValue"])
    }

    @Test
    fun courseTypeKeyBecomesTheCourseType() {
        // The string PREMIUM must become the CourseType enum constant, and course_ids must become
        // allCourseIds.
        val json = """{"_id":"c1","type":"PREMIUM","source_language":"en","target_language":"fr","course_ids":["c1"]}"""
        val course = mapper.toCourseEntity(gson.fromJson(json, Course::class.java))
        assertEquals(CourseType.PREMIUM, course.type)
        assertEquals("fr", course.targetLanguage)
        assertEquals(listOf("c1"), course.allCourseIds)
    }
}
