/*
 * Dagger subcomponent that injects LearnDialogFragment2 without extra modules; its factory binds
 * the supplied fragment before returning the injector.
 */
package app.di;

import app.presentation.conversation.LearnDialogFragment2;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LearnDialogFragment2Subcomponent extends AndroidInjector<LearnDialogFragment2> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
