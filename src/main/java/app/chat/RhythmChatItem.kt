package app.chat

import com.talveren.app.domain.entities.RhythmMsgType

/**
 * outputContext may be null. timestamp has no default and must be supplied.
 */
data class RhythmChatItem(var botname: Boolean, var textMessage: String, var messageHeader: String,
        var rhythmMsgType: RhythmMsgType,
                          var isSpeak: Boolean,
                          var outputContext: ArrayList<OutputContext>?,
                          var timestamp: Long)
