package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * This is a plain class, not a data class: equality is by reference and there is no copy(). Every
 * field stays mutable.
 */
class UserSocketData(

       @a_2 @c_2("socket_id")
        var socketId: String? = null,
       @a_2 @c_2("image_url")
        var imageUrl: String? = null,
       @a_2 @c_2("user_name")
        var userName: String? = null,
       @a_2 @c_2("is_teacher")
        var isTeacher: Boolean? = null,
       @a_2 @c_2("joined")
        var joined: Boolean? = null,
       @a_2 @c_2("joined_on")
        var joinedOn: Int? = null,
       @a_2 @c_2("_id")
        var id: String? = null,
       @a_2 @c_2("user_id")
        var userId: String? = null
)
