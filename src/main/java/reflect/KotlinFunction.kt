/*
 * Describes a callable Kotlin function, adding inline, external, operator and infix flags.
 */
package reflect

interface KotlinFunction<out R> : Callable<R>, Function<R> {
  override val isSuspend: Boolean
  val isInline: Boolean
  val isExternal: Boolean
  val isOperator: Boolean
  val isInfix: Boolean
}
