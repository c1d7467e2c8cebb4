/*
 * A named context with a life span count and an optional nested parameter map.
 */
package app.chat

data class OutputContext(var contextName: String,
                         var contextLifeSpanCount: Int,
                         var parameter: Map<String, Map<String, Map<String, Any>>>? = null
    )
