/*
 * Carries a context name, a life span count and a three-level string-keyed parameter map; every
 * field defaults to null.
 */
package com.talveren.app.domain.entities.rhythmchat

data class OutputContextEntity (var contextName: String? = null,
                                 var contextLifeSpanCount: Int? = null,
                                 var parameter: Map<String,Map<String, Map<String,Any>>>? = null) {

}
