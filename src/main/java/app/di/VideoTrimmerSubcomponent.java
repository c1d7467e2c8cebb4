/*
 * Dagger subcomponent that injects a VideoTrimmerActivity; its factory binds the activity passed
 * to create and returns the AndroidInjector that fills its fields.
 */
package app.di;

import com.talveren.app.presentation.community.trimmer.VideoTrimmerActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface VideoTrimmerSubcomponent
    extends dagger.android.AndroidInjector<VideoTrimmerActivity> {

  @Subcomponent.Factory
  interface VideoTrimmerSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
