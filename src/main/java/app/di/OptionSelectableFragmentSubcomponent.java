/*
 * Dagger subcomponent that injects OptionSelectableFragment with no modules of its own; create
 * binds the fragment and returns the injector.
 */
package app.di;

import app.conversation.OptionSelectableFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface OptionSelectableFragmentSubcomponent extends AndroidInjector<OptionSelectableFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
