/*
 * Bundles query text, fulfillment text, an IntentNameEntitiy and an OutputContextEntity list;
 * every field is mutable and defaults to null.
 */
package com.talveren.app.domain.entities.rhythmchat

data class RhythmChatEntity (var queryText: String? = null,
                        var fulfillmentText: String? = null,
                        var getIntentName: IntentNameEntitiy? = null,
                        var outputContexts: List<OutputContextEntity>? = null)
