/*
 * Injects a TrueFalseFragment from parent-graph bindings alone, with no modules; its Factory
 * builds one injector per fragment.
 */
package app.di;

import app.conversation.TrueFalseFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface TrueFalseSubcomponent extends AndroidInjector<TrueFalseFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TrueFalseFragment> {

    }
}
