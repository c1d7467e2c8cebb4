/*
 * Supplies the InstantVideoApi from LoginModule.instantVideoApi() rather than from AppModule or
 * ApplicationModule; get() asks the module on every call and keeps nothing.
 */
package app.di;

import com.talveren.app.data.remote.InstantVideoApi;

import javax.inject.Provider;

public final class OldRemoteProvider implements Provider<InstantVideoApi> {
  private final LoginModule component;

  public OldRemoteProvider(LoginModule component) {
    this.component = component;
  }

  @Override
  public InstantVideoApi get() {
    return provideOldRemote(component);
  }

  public static OldRemoteProvider create(LoginModule component) {
    return new OldRemoteProvider(component);
  }

  public static InstantVideoApi provideOldRemote(LoginModule instance) {
    // A null API from the module is rejected here with an exception.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.instantVideoApi());
  }
}
