/*
 * Dagger subcomponent that injects MobileLoginActivity, installing MobileLoginModule alongside
 * inherited bindings; create receives the activity as Object and binds it via @BindsInstance.
 */
package app.di;

import app.di.viewmodels.MobileLoginModule;

import com.talveren.app.presentation.login.mobile.MobileLoginActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        MobileLoginModule.class
})
public interface MobileLoginActivitySubcomponent extends AndroidInjector<MobileLoginActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
