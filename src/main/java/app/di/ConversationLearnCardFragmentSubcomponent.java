/*
 * Dagger subcomponent that injects ConversationLearnCardFragment with no modules of its own;
 * create binds the fragment instance and returns a raw AndroidInjector.
 */
package app.di;

import app.conversation.ConversationLearnCardFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ConversationLearnCardFragmentSubcomponent extends AndroidInjector<ConversationLearnCardFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
