/*
 * Request body for creating a session, serialized with Gson; every property is exposed and written
 * under its annotated JSON name, and properties left null are dropped unless the Gson instance
 * serializes nulls.
 */
package network.session

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields default to null so callers set only what they need; sessionId is sent under the key
 * customSessionId.
 */
data class CreateSessionRequestBody(

    @Expose @SerializedName("customSessionId")
    private var sessionId: String? = null,

    @Expose @SerializedName("mediaMode")
    private var mediaMode: String? = null,

    @Expose @SerializedName("recordingMode")
    private var recordingMode: String? = null,

    @Expose @SerializedName("defaultOutputMode")
    private var defaultOutputMode: String? = null,

    @Expose @SerializedName("defaultRecordingLayout")
    private var defaultRecordingLayout: String? = null,

    @Expose @SerializedName("defaultCustomLayout")
    private var defaultCustomLayout: String? = null

)
