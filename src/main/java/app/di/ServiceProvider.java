/*
 * Supplies the SpeechRecognizerHolder from AppModule.speechRecognizerHolder(); get() calls the
 * module every time, so whether callers share one holder is decided by the module.
 */
package app.di;

import app.speech.SpeechRecognizerHolder;

import javax.inject.Provider;

public final class ServiceProvider implements Provider<SpeechRecognizerHolder> {
  private final AppModule component;

  public ServiceProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public SpeechRecognizerHolder get() {
    return provideService(component);
  }

  public static ServiceProvider create(AppModule component) {
    return new ServiceProvider(component);
  }

  public static SpeechRecognizerHolder provideService(AppModule instance) {
    // Fails with an exception on a null holder.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.speechRecognizerHolder());
  }
}
