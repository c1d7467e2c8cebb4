/*
 * Dagger subcomponent that injects SpeakFragment with no modules; create binds the supplied
 * fragment and returns the injector.
 */
package app.di;

import app.conversation.SpeakFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface SpeakFragmentSubcomponent extends AndroidInjector<SpeakFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
