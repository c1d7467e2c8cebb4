package reflect

/**
 * Exactly one receiver of type T. As (T) -> V, it can be invoked with that receiver like a
 * function.
 */
interface Property1<T, out V> : Property<V>, (T) -> V {
  val getter: Getter1<T, V>
  fun get(receiver: T): V
  interface Getter1<T, out V> : Property.PropertyAccessor<V>, (T) -> V

  /**
   * Returns the value of the property <em>delegate instance</em> for the given object. The object must have the type
   * corresponding to the receiver of this property.
   *
   * @param receiver the object from which the property delegate is obtained.
   */
  public fun getDelegate(receiver: T): Any?
}
