package network.session

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is optional and defaults to null, so a body can be built with no arguments.
 */
data class CreateSessionRequestBody(

    @a_2 @c_2("customSessionId")
    private var sessionId: String? = null,

    @a_2 @c_2("mediaMode")
    private var mediaMode: String? = null,

    @a_2 @c_2("recordingMode")
    private var recordingMode: String? = null,

    @a_2 @c_2("defaultOutputMode")
    private var defaultOutputMode: String? = null,

    @a_2 @c_2("defaultRecordingLayout")
    private var defaultRecordingLayout: String? = null,

    @a_2 @c_2("defaultCustomLayout")
    private var defaultCustomLayout: String? = null

)
