/*
 * Dagger subcomponent that injects CommunityFragment with CommunityModule bindings on top of the
 * parent graph; its factory receives the fragment and binds it before building the injector.
 */
package app.di;

import app.di.viewmodels.CommunityModule;

import com.talveren.app.presentation.community.CommunityFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        CommunityModule.class
})
public interface CommunitySubcomponent extends AndroidInjector<CommunityFragment> {

    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
