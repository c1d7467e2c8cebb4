package app.di;

import app.di.viewmodels.VideoCallViewModelModule;

import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the VideoCallActivity. In this Subcomponent Dagger can inject values to the
 * VideoCallActivity.
 */

@Subcomponent(modules = {
  VideoCallViewModelModule.class })
public interface VideoCallSubcomponent
    extends AndroidInjector<VideoCallActivity> {

  // Raw Factory type: create takes Object, so passing anything but a VideoCallActivity is not
  // caught at compile time.
  @Subcomponent.Factory
  interface VideoCallSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
