/*
 * Base class for entry sets whose final contains and remove go through the matchesEntry and
 * removeEntry hooks, so subclasses change only those hooks.
 */
package map

import kotlin.collections.AbstractMutableSet

internal abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    fun containsEntry(element: E): Boolean = matchesEntry(element)
    abstract fun matchesEntry(entry: Map.Entry<K, V>): Boolean

    /**
     * By default, removal uses the AbstractMutableSet implementation.
     */
    open fun removeEntry(entry: Map.Entry<*, *>): Boolean {
        return super.remove(entry as E)
    }

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }
}
