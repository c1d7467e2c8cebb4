/*
 * Dagger subcomponent that injects ImageAudioNextFragment from parent bindings alone; create binds
 * the passed fragment and returns the injector.
 */
package app.di;

import app.conversation.ImageAudioNextFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ImageAudioNextFragmentSubcomponent extends AndroidInjector<ImageAudioNextFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
