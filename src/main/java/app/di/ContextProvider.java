/*
 * Supplies the Android Context held by AppModule.context(); get() delegates to the static
 * provideContext, which callers holding the module can also use directly, and a null Context
 * throws.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

public final class ContextProvider implements Provider<Context> {
  private final AppModule component;

  public ContextProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public Context get() {
    return provideContext(component);
  }

  public static ContextProvider create(AppModule component) {
    return new ContextProvider(component);
  }

  public static Context provideContext(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.context());
  }
}
