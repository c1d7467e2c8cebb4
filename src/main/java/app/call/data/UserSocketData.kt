/*
 * Mutable record of a user's socket session and whether and when they joined.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so it gets no generated equals, hashCode, or copy.
 * Every property is a var, so it can be changed in place after parsing.
 */
class UserSocketData(

       @Expose @SerializedName("socket_id")
        var socketId: String? = null,
       @Expose @SerializedName("image_url")
        var imageUrl: String? = null,
       @Expose @SerializedName("user_name")
        var userName: String? = null,
       @Expose @SerializedName("is_teacher")
        var isTeacher: Boolean? = null,
       @Expose @SerializedName("joined")
        var joined: Boolean? = null,
       @Expose @SerializedName("joined_on")
        var joinedOn: Int? = null,
       @Expose @SerializedName("_id")
        var id: String? = null,
       @Expose @SerializedName("user_id")
        var userId: String? = null
)
