/*
 * Dagger subcomponent that injects ProfileCompletionActivity with ProfileCompletionModule bindings
 * layered over the parent graph; create takes the activity as Object and binds it via
 * @BindsInstance before the injector is returned.
 */
package app.di;

import app.di.viewmodels.ProfileCompletionModule;

import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ProfileCompletionModule.class
})
public interface ProfileCompletionActivitySubcomponent extends
        AndroidInjector<ProfileCompletionActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
