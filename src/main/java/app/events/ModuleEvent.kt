/*
 * Wraps a course module; as a plain class, it compares by identity.
 */
package app.events

import com.talveren.app.domain.entities.course.Module

class ModuleEvent(val module: Module)
