package app.chat

import com.talveren.app.domain.entities.RhythmMsgType

/**
 * outputContext may be null. timeStamp has no default and must be supplied.
 */
data class RhythmChatItem(var msgFromBot: Boolean, var textMessage: String, var createdAt: String,
        var rhythmMsgType: RhythmMsgType,
                          var speak: Boolean,
                          var outputContext: ArrayList<OutputContext>?,
                          var timeStamp: Long)
