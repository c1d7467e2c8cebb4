/*
 * Dagger subcomponent that injects LoginActivity with LoginModule bindings in addition to the
 * parent's; its factory binds the incoming activity instance.
 */
package app.di;

import app.di.viewmodels.LoginModule;

import com.talveren.app.presentation.login.LoginActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        LoginModule.class
})
public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    @Subcomponent.Factory
    public interface Factory extends
            AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
