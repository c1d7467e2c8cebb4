/*
 * Dagger subcomponent that injects a VideoViewActivity; the factory takes the activity as an
 * Object bound instance and returns its AndroidInjector.
 */
package app.di;

import com.talveren.app.presentation.community.VideoViewActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface VideoViewSubcomponent
    extends dagger.android.AndroidInjector<VideoViewActivity> {

  @Subcomponent.Factory
  interface VideoViewSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
