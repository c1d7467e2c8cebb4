/*
 * Dagger subcomponent that injects a LearnFragment, adding LearnViewModelModule's bindings to the
 * parent graph; its Factory builds one injector per fragment.
 */
package app.di;

import app.di.viewmodels.LearnViewModelModule;
import app.laugh.LearnFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        LearnViewModelModule.class,
    }
)
public interface LearnSubcomponent extends AndroidInjector<LearnFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LearnFragment> {

    }
}
