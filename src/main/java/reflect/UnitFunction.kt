package reflect

/**
 * Represents a Kotlin function that does not return any value.
 */
public interface UnitFunction<in V> : KotlinFunction<kotlin.Unit>
