/*
 * Dagger subcomponent that injects an ImageAudioFragment; the nested factory binds the fragment
 * passed to create, so the injector can fill that fragment's fields.
 */
package app.di;

import app.conversation.ImageAudioFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface ChatSubcomponent
    extends dagger.android.AndroidInjector<ImageAudioFragment> {

  @Subcomponent.Factory
  interface ChatSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
