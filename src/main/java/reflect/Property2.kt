/*
 * Models a property read from two receivers, through getValue, its getter or direct invocation as
 * (D, E) -> V.
 */
package reflect

interface Property2<D, E, out V> : Property<V>, (D, E) -> V {
  fun getValue(receiver1: D, receiver2: E): V
  val getter: Getter2<D, E, V>

  /**
   * Represents a read-only property accessor.
   */
  public interface Getter2<D, E, out V> : Property.PropertyAccessor<V>, (D, E) -> V
}
