/*
 * Injects a LearnDialogFragment from parent-graph bindings alone, declaring no modules; its
 * Factory builds one injector per fragment.
 */
package app.di;

import app.presentation.conversation.LearnDialogFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface PostDetailSubcomponent extends AndroidInjector<LearnDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LearnDialogFragment> {

    }
}
