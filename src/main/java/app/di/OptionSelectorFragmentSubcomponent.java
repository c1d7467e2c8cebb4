/*
 * Dagger subcomponent that injects OptionSelectorFragment using parent bindings alone; its factory
 * binds the supplied fragment into the graph.
 */
package app.di;

import app.conversation.OptionSelectorFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface OptionSelectorFragmentSubcomponent extends AndroidInjector<OptionSelectorFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
