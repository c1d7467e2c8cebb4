/*
 * Dagger subcomponent that injects a VideoCallService; its factory binds the service passed to
 * create as an Object and returns the AndroidInjector for it.
 */
package app.di;

import com.talveren.app.presentation.instantvideo.telecom.VideoCallService;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface VideoCallServiceSubcomponent
    extends dagger.android.AndroidInjector<VideoCallService> {

  @Subcomponent.Factory
  interface VideoCallServiceSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
