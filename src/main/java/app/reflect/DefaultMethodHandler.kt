/*
 * Runs an interface's default method body on a proxy through method handles. The companion picks a
 * handler once. It picks the Java 8 handler when java.util.Optional loads, and otherwise the
 * legacy one. The legacy handler matches no method as default and refuses every invoke. The Java 8
 * handler first gets a full-access Lookup for the declaring interface and then binds the special
 * handle to the proxy.
 */
package app.reflect

import java.lang.invoke.MethodHandles
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

sealed class DefaultMethodHandler {

    open fun isDefaultMethod(method: Method): Boolean = false

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Unless a subclass overrides this, every call throws.
     */
    open fun invoke(method: Method, declaringClass: Class<*>, proxy: Any, vararg args: Array<Any?>): Any {
        throw UnsupportedOperationException()
    }

    internal class LegacyDefaultMethodHandler : DefaultMethodHandler()

    internal class Java8DefaultMethodHandler : DefaultMethodHandler() {
        override fun isDefaultMethod(method: Method): Boolean = method.isDefault

        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        /**
         * A full-access Lookup from the private constructor, or from privateLookupIn where
         * that constructor is unavailable, lets unreflectSpecial run the interface body itself.
         */
        override fun invoke(method: Method, declaringClass: Class<*>, proxy: Any, vararg args: Array<Any?>): Any {
            // The args parameter arrives as arrays of values, and flatMap joins them, so one array
            // [a, b] becomes the arguments a and b.
            return lookupFor(declaringClass)
                .unreflectSpecial(method, declaringClass)
                .bindTo(proxy)
                .invokeWithArguments(args.flatMap { it.asList() })
        }

        private fun lookupFor(declaringClass: Class<*>): MethodHandles.Lookup {
            // If the constructor is missing or access to it fails with a RuntimeException, the
            // code falls back to privateLookupIn.
            return try {
                // -1 grants the lookup every access mode
                MethodHandles.Lookup::class.java
                    .getDeclaredConstructor(Class::class.java, Integer.TYPE)
                    .apply { isAccessible = true }
                    .newInstance(declaringClass, -1)
            } catch (e: NoSuchMethodException) {
                privateLookup(declaringClass)
            } catch (e: RuntimeException) {
                privateLookup(declaringClass)
            }
        }

        private fun privateLookup(declaringClass: Class<*>): MethodHandles.Lookup {
            // Because this is found by reflection, a missing privateLookupIn only throws
            // NoSuchMethodException at call time.
            return MethodHandles::class.java
                .getMethod("privateLookupIn", Class::class.java, MethodHandles.Lookup::class.java)
                .invoke(null, declaringClass, MethodHandles.lookup()) as MethodHandles.Lookup
        }
    }

    companion object {
        /** Returns an **instance** which is the highest API supported  */
        val instance = create()

        private fun create(): DefaultMethodHandler {
            return try {
                // Only whether this class loads matters here; the loaded class itself is
                // discarded.
                Class.forName("java.util.Optional")
                Java8DefaultMethodHandler()
            } catch (e: ClassNotFoundException) {
                LegacyDefaultMethodHandler()
            }
        }
    }
}
