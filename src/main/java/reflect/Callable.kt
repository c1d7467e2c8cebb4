package reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KType
import kotlin.reflect.KVisibility

/**
 * Parameters and type parameters are typed as Any, so callBy map keys are not checked at compile
 * time. Visibility is nullable, so callers must handle a missing value.
 */
interface Callable<out R> : KAnnotatedElement {
  /**
   * Calls this callable with the specified arguments and returns its result.
   */
  public fun call(vararg args: Any?): R

  /**
   * Calls this callable with a map of its parameters and returns its result.
   */
  public fun callBy(args: Map<Any, Any?>): R

  /**
   * Parameters required to call this callable.
   */
  public val parameters: List<Any>

  /**
   * Return type of this callable.
   */
  public val returnType: KType

  /**
   * Type parameters of this callable.
   */
  public val typeParameters: List<Any>

  /**
   * Visibility of this callable.
   */
  public val visibility: KVisibility?

  /**
   * Whether this callable is `final`.
   */
  public val isFinal: Boolean

  /**
   * Whether this callable is `open`.
   */
  public val isOpen: Boolean

  /**
   * Whether this callable is `abstract`.
   */
  public val isAbstract: Boolean

  /**
   * Whether this callable is a suspend fun.
   */
  public val isSuspend: Boolean
}
