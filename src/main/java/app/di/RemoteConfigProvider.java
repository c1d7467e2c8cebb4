/*
 * Supplies the FirebaseRemoteConfig from AppModule.remoteConfig(); get() holds no instance and
 * calls the static provideRemoteConfig, which callers that already have the module can also use.
 */
package app.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import javax.inject.Provider;

public final class RemoteConfigProvider implements Provider<FirebaseRemoteConfig> {
  private final AppModule component;

  public RemoteConfigProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return provideRemoteConfig(component);
  }

  public static RemoteConfigProvider create(AppModule component) {
    return new RemoteConfigProvider(component);
  }

  public static FirebaseRemoteConfig provideRemoteConfig(AppModule instance) {
    // A null config from the module is rejected with an exception here.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.remoteConfig());
  }
}
