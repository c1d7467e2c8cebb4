/*
 * Dagger subcomponent that injects a SplashActivity, adding SplashViewModelModule's bindings to
 * the parent graph; its Factory builds one injector per activity.
 */
package app.di;

import com.talveren.app.presentation.splash.SplashActivity;

import app.di.viewmodels.SplashViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        SplashViewModelModule.class,
    }
)
public interface SplashSubcomponent extends AndroidInjector<SplashActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SplashActivity> {

    }
}
