/*
 * Dagger subcomponent that injects a SessionFragment, adding SessionViewModelModule's bindings to
 * the parent graph; its Factory builds one injector per fragment.
 */
package app.di;

import com.talveren.app.presentation.session.SessionFragment;

import app.di.viewmodels.SessionViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        SessionViewModelModule.class,
    }
)
public interface SessionSubcomponent extends AndroidInjector<SessionFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SessionFragment> {

    }
}
