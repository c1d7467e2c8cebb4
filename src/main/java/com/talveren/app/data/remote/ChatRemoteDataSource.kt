/*
 * Loads and uploads chat conversations through Api. It runs each Call synchronously with
 * CallExecutor and converts payloads with DataMapper. Failed or missing responses become null or
 * false for the caller instead of error objects.
 */
package com.talveren.app.data.remote

import android.util.Log

import app.chat.ChatItem
import com.talveren.app.data.remote.responses.ChatRequest
import com.talveren.app.data.remote.responses.GetChatItemResponse
import com.talveren.app.domain.entities.chat.ChatItemEntity
import datasources.ChatRepository2
import app.util.CallExecutor
import mapper.DataMapper
import timber.log.Timber

import javax.inject.Inject

class ChatRemoteDataSource @Inject constructor(
    private val api: Api,
    private val mapper: DataMapper,
) : ChatRepository2 {
    override fun getChatItems(userId: String, courseId: String, page: Int): ChatItemEntity? {
        Log.d("ChatDataSource", "getTransactionDetails start")
        val call = api.getChat(userId, courseId, page)
        // The response is nullable, and a null response fails the isSuccessful check just as a
        // non-2xx status does.
        val response = CallExecutor(call).execute()
        return try {
            if (response?.isSuccessful == true) {
                // A 2xx reply whose body or data is null also yields null.
                response.body()?.data?.let { it: GetChatItemResponse ->
                    Log.d("ChatDataSource", "getTransactionDetails start");
                    mapper.toChatItemEntity(it)
                }

            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The result is true only for a 2xx reply with non-null data. An empty list counts as success,
     * and every other case returns false.
     */
    override fun postChatData(chatItems: ArrayList<ChatItem>): Boolean {
        Timber.d("ChatItems Size : ${chatItems.size}")
        Log.d("ChatDataSource", "postTransactionDetails start")
        // Domain chat items are converted to their remote form and wrapped in a single
        // ChatRequest.
        val request = ChatRequest(mapper.toRemoteChatItems(chatItems))
        val call = api.postChatData(request)
        val response = CallExecutor(call).execute()
        return try {
            if (response?.isSuccessful == true) {
                response.body()?.data?.let {
                    Log.d("ChatDataSource", "postTransactionDetails start")
                    true
                } ?: false

            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
