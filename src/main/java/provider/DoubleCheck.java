/*
 * Caches one provider's result so that later calls return the same object. The first get() locks,
 * asks the wrapped provider, stores the result and drops the provider. Later calls read the
 * volatile field without locking. of() wraps a provider only if it is not already a DoubleCheck.
 */
package provider;

import dagger.Lazy;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {
  /**
   * A private marker object, so that a provider that returns null still counts as initialized.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    // Reads the volatile field once, and again under the lock, so that only one thread calls the
    // provider.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // If provider.get() re-entered get() and already filled the instance, checkSameResult
          // rejects a different second result.
          instance = checkSameResult(instance, result);
          // release the reference to the provider, so that GC can collect it (and things it may reference)
          provider = null;
        }
      }
    }
    return (T) result;
  }

  public static <P extends Provider<T>, T>
  Provider<T> of(P delegate) {
    dagger.internal.Preconditions.checkNotNull(delegate);
    // Returns an existing DoubleCheck unchanged instead of wrapping it twice.
    if (delegate instanceof DoubleCheck) {
      return delegate;
    }
    return new DoubleCheck<T>(delegate);
  }

  private static Object checkSameResult(Object oldInstance, Object newInstance) {
    boolean initialized = oldInstance != UNINITIALIZED;
    if (initialized && oldInstance != newInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + oldInstance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }
    return newInstance;
  }
}
