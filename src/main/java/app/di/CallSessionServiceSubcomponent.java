/*
 * Declares a Dagger subcomponent that injects a CallSessionService; its factory receives the
 * service as a bound instance and returns the injector built for it.
 */
package app.di;

import com.talveren.app.presentation.instantvideo.videocall.CallSessionService;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface CallSessionServiceSubcomponent
    extends dagger.android.AndroidInjector<CallSessionService> {

  @Subcomponent.Factory
  interface CallSessionServiceSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }

}
