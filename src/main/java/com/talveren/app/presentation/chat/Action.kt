package com.talveren.app.presentation.chat

/**
 * Data entity representing a chat action
 *
 * @property actionType Enum type denoting the action to perform
 * @property params List of any params associated with it
 */
data class Action(val actionType: ChatActionType, val params: List<Any>? = null)
