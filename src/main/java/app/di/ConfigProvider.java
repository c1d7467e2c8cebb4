/*
 * Supplies the TtsPlayer from AppModule.ttsPlayer(), whatever the class name suggests; each get()
 * goes back to the module and keeps no copy of its own.
 */
package app.di;

import app.speech.TtsPlayer;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigProvider implements Provider<TtsPlayer> {
  private final AppModule component;

  public ConfigProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public TtsPlayer get() {
    return provideConfig(component);
  }

  public static ConfigProvider create(AppModule component) {
    return new ConfigProvider(component);
  }

  public static TtsPlayer provideConfig(AppModule instance) {
    // checkNotNullFromProvides throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.ttsPlayer());
  }
}
