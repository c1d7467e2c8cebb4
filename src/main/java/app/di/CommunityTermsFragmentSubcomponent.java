/*
 * Dagger subcomponent that injects CommunityTermsFragment with CommunityTermsModule bindings added
 * to the parent graph; the factory binds the fragment it is given into this graph.
 */
package app.di;

import app.community.CommunityTermsFragment;
import app.di.viewmodels.CommunityTermsModule;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        CommunityTermsModule.class
})
public interface CommunityTermsFragmentSubcomponent extends AndroidInjector<CommunityTermsFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
