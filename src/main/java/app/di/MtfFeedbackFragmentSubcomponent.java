/*
 * Dagger subcomponent that injects MtfFeedbackFragment from parent bindings only; the factory
 * binds the fragment it receives.
 */
package app.di;

import app.feedback.MtfFeedbackFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MtfFeedbackFragmentSubcomponent extends AndroidInjector<MtfFeedbackFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
