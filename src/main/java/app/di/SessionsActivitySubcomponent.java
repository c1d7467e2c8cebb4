/*
 * Dagger subcomponent that injects SessionsActivity with SessionsModule bindings over the
 * parent's; the factory binds the activity handed to create through @BindsInstance.
 */
package app.di;

import app.di.viewmodels.SessionsModule;

import com.talveren.app.presentation.classes.sessions.SessionsActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        SessionsModule.class
})
public interface SessionsActivitySubcomponent extends AndroidInjector<SessionsActivity> {
    @Subcomponent.Factory
    public interface Factory extends
            AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
