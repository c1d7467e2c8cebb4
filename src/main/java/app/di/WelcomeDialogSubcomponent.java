/*
 * Dagger subcomponent that injects WelcomeDialog with no modules; create binds the given dialog
 * and returns the injector.
 */
package app.di;

import app.language.WelcomeDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface WelcomeDialogSubcomponent extends AndroidInjector<WelcomeDialog> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
