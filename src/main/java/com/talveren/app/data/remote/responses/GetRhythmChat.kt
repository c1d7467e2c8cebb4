/*
 * Holds one chat reply parsed from JSON: the query text, the fulfillment text, the matched
 * intent's name object and its list of output contexts.
 */
package com.talveren.app.data.remote.responses

import androidx.room.Entity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The same class is also declared a Room entity that is stored in the rhythm table.
 */
@Entity(
    tableName = "rhythm"
)
data class GetRhythmChat(

     @Expose
    @SerializedName("queryText")
    var queryText: String? = null,

     @Expose
    @SerializedName("fulfillmentText")
    var fulfillmentText: String? = null,

     @Expose
    @SerializedName("intent")
    var getIntentName: GetIntentName? = null,

     @Expose
    @SerializedName("outputContexts")
    var outputContexts: List<GetOutputContext>? = null

)
