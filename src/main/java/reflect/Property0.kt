/*
 * Models a property with no receiver, read through get(), its getter or direct invocation.
 */
package reflect

interface Property0<out V> : Property<V>, () -> V {
  fun get(): V
  val getter: Getter0<V>

  interface Getter0<out V> : Property.PropertyAccessor<V>, () -> V
}
