/*
 * Wraps one nullable intent name, which stays null when built with no arguments.
 */
package com.talveren.app.domain.entities.rhythmchat

data class IntentNameEntitiy (var intentName: String? = null)
