/*
 * Dagger subcomponent that injects a NotificationFragment, adding
 * NotificationFragmentViewModelModule's bindings to the parent graph; its Factory builds one
 * injector per fragment instance.
 */
package app.di;

import app.di.viewmodels.NotificationFragmentViewModelModule;
import app.laugh.NotificationFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        NotificationFragmentViewModelModule.class,
    }
)
public interface NotificationFragmentSubcomponent extends AndroidInjector<NotificationFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationFragment> {

    }
}
