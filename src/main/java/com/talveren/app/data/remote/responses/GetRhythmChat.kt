package com.talveren.app.data.remote.responses

import androidx.room.Entity
import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Rows of this class are kept in the Room table rhythm.
 */
@Entity(
    tableName = "rhythm"
)
/**
 * getIntentName holds an object; its intentName field holds the name.
 */
data class GetRhythmChat(

     @a_2
    @c_2("queryText")
    var queryText: String? = null,

     @a_2
    @c_2("fulfillmentText")
    var fulfillmentText: String? = null,

     @a_2
    @c_2("intent")
    var getIntentName: GetIntentName? = null,

     @a_2
    @c_2("outputContexts")
    var outputContexts: List<GetOutputContext>? = null

)
