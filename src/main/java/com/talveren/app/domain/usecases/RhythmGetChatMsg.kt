/*
 * Turns an incoming JSON message, through the chat repository, into a list of chat items. Each
 * output context keeps only the last path segment of its name, paired with its lifespan count. The
 * fulfillment text is split on break markers, then on an audio or second-text marker, into items
 * that all share the same context list.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.RhythmMsgType
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.repositories.RhythmChatRepository
import app.chat.OutputContext
import app.chat.RhythmChatItem
import java.util.Date
import javax.inject.Inject
import org.json.JSONObject

class RhythmGetChatMsg @Inject
constructor(private val rhythmChatRepository: RhythmChatRepository) : UseCase<JSONObject, ArrayList<RhythmChatItem>>() {

    /**
     * Runs this use case
     *
     * @param parameters user input needed to run this use case
     * @return the chat items built from the new message
     */

    override fun execute(parameters: JSONObject): ArrayList<RhythmChatItem> {
        // A null entity from the repository gives an empty list, not an error.
        val result = rhythmChatRepository.onNewMessage(parameters) ?: return ArrayList()
        return getRhythmMsgList(result)
    }

    private fun getRhythmMsgList(rhyChatEntity: RhythmChatEntity): ArrayList<RhythmChatItem> {
        val msgList = ArrayList<RhythmChatItem>()
        val outputContextList = ArrayList<OutputContext>()
        // The fulfillment text is read only inside this block, so a null context list yields no
        // items even when text is present.
        rhyChatEntity.outputContexts?.let {
            it.forEach {
                // Names without "/" are skipped, and a null name or lifespan throws through !!.
                if (it.contextName!!.contains("/")) {
                    // For example, "a/b/c" gives "c"; dropLastWhile removes trailing empty parts,
                    // so "a/b/" gives "b".
                    val splitParams = it.contextName!!.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()

                    outputContextList.add(OutputContext(splitParams[splitParams.size - 1], it.contextLifeSpanCount!!))
                }
            }
            val rhyMsgList = rhyChatEntity.fulfillmentText
            rhyMsgList?.let {
                if (rhyMsgList.contains("#BREAK#")) {
                    // For example, "Hi#BREAK#Bye" becomes "Hi" and then "Bye", handled in that
                    // order.
                    val requiredMessages = rhyMsgList.split("#BREAK#")
                    requiredMessages.forEach {
                        splitMsg(it, msgList, outputContextList)
                    }
                } else {
                    splitMsg(rhyMsgList, msgList, outputContextList)
                }
            }
        }
        return msgList
    }

    private fun splitMsg(msg: String, msgList: ArrayList<RhythmChatItem>, outputContextList: ArrayList<OutputContext>) {

        when {
            // The audio marker is checked first, so a message with both markers takes this branch.
            // Only parts 0 and 1 are used, so "Listen#AUDIO-ID#42" gives a TEXT item "Listen" and
            // an AUDIO item "42".
            msg.contains("#AUDIO-ID#") -> {
                val requiredMessagesWithAudio = msg.split("#AUDIO-ID#")
                msgList.add(RhythmChatItem(true, requiredMessagesWithAudio[0], Date().toString(), RhythmMsgType.TEXT, true, outputContextList,0))
                msgList.add(RhythmChatItem(true, requiredMessagesWithAudio[1], Date().toString(), RhythmMsgType.AUDIO, false, outputContextList,0))
            }
            msg.contains("#DBDNSA#") -> {
                // Same split as the audio branch, but both halves become TEXT items, with the
                // fifth argument set to true and then false.
                val requiredMessagesWithAudio = msg.split("#DBDNSA#")
                msgList.add(RhythmChatItem(true, requiredMessagesWithAudio[0], Date().toString(), RhythmMsgType.TEXT, true, outputContextList,0))
                msgList.add(RhythmChatItem(true, requiredMessagesWithAudio[1], Date().toString(), RhythmMsgType.TEXT, false, outputContextList,0))
            }
            else -> msgList.add(RhythmChatItem(true, msg, Date().toString(), RhythmMsgType.TEXT, true, outputContextList,0))
        }
    }
}
