/*
 * Dagger subcomponent that injects WebinarActivity with WebinarModule bindings layered over the
 * parent's; its factory binds the supplied activity through @BindsInstance.
 */
package app.di;

import app.di.viewmodels.WebinarModule;

import com.talveren.app.presentation.webinar.session.WebinarActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        WebinarModule.class
})
public interface WebinarActivitySubcomponent extends AndroidInjector<WebinarActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
