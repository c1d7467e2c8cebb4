/*
 * Dagger subcomponent that injects SettingsActivity, installing SettingsModule next to inherited
 * bindings; create binds the supplied activity into this graph.
 */
package app.di;

import app.di.viewmodels.SettingsModule;

import com.talveren.app.presentation.settings.SettingsActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        SettingsModule.class
})
public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
