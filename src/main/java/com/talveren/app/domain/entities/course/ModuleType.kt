/*
 * Enumerates the kinds a Module can be tagged with through its type field.
 */
package com.talveren.app.domain.entities.course

enum class ModuleType {
    GRAMMAR,
    CONVERSATION,
    PHONICS,
    VOCABULARY,
    CUSTOM
}
