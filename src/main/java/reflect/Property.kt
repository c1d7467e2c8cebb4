/*
 * Describes a callable property with const and lateinit flags and function-like accessors.
 */
package reflect

interface Property<out V> : Callable<V> {
  val isConst: Boolean
  val isLateinit: Boolean

  interface PropertyAccessor<out V> : KotlinFunction<V>
}
