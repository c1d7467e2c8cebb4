package reflect

/**
 * Represents a mutable (a `var`) property.
 */
public interface MutableProperty<T, V> : Property1<T, V>, Property<V> {
  /**
   * Setter is also (T, V) -> Unit, so it can be invoked directly with the receiver and the new
   * value.
   */
  val setter: Setter<T, V>

  /**
   * Represents a mutable (a `var`) property accessor.
   */
  public interface Setter<T, in V> : (T, V) -> Unit, UnitFunction<V>
}
