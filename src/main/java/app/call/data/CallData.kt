/*
 * Data class that Gson reads from and writes to JSON for a single call record. Each property maps
 * to a snake_case JSON key through @SerializedName. @Expose keeps every field when the Gson
 * instance excludes unannotated fields. Every constructor parameter has a default, so Kotlin also
 * generates a no-arg constructor. When a key is missing from the JSON, its field keeps that
 * default.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null except durationMs, which starts at 0L. callSlot is the only var, so
 * it can be changed after parsing while the other fields stay fixed.
 */
data class CallData(
       @Expose @SerializedName("call_id")
    val callId: String? = null,
       @Expose @SerializedName("user_id")
    val userId: String? = null,
       @Expose @SerializedName("user_name")
    val userName: String? = null,
       @Expose @SerializedName("image_url")
    val imageUrl: String? = null,
       @Expose @SerializedName("source_language")
    val sourceLanguage: String? =  null,
       @Expose @SerializedName("target_language")
    val targetLanguage: String? =  null,
       @Expose @SerializedName("shop_item_id")
    val shopItemId: String? = null,
       @Expose @SerializedName("duration_ms")
    val durationMs: Long? = 0L, // ms
       @Expose @SerializedName("teacher_user_id")
    val teacherUserId: String? = null,
       @Expose @SerializedName("classes_session_id")
    val classesSessionId: Int? = null,
       @Expose @SerializedName("classes_call_id")
    val classesCallId: Int? = null,
       @Expose @SerializedName("receiver_phone")
    val receiverPhone: String? = null,
       @Expose @SerializedName("call_type")
    val callType: String? = null,
       @Expose @SerializedName("call_slot")
    var callSlot: Long? = null
)
