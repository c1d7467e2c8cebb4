/*
 * Dagger subcomponent that injects a CustomModuleActivity, adding CustomModuleViewModelModule's
 * bindings to the parent graph; its Factory builds one injector per activity instance.
 */
package app.di;

import com.talveren.app.presentation.module.custom.CustomModuleActivity;

import app.di.viewmodels.CustomModuleViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        CustomModuleViewModelModule.class,
    }
)
public interface CustomModuleSubcomponent extends AndroidInjector<CustomModuleActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CustomModuleActivity> {

    }
}
