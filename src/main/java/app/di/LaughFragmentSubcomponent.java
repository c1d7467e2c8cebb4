package app.di;

import app.di.viewmodels.LaughViewModelModule;
import app.laugh.LaughFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects LaughFragment; LaughViewModelModule supplies bindings scoped to this subcomponent rather than the
 * parent.
 */
@Subcomponent(modules = {
        LaughViewModelModule.class
})
public interface LaughFragmentSubcomponent extends
        AndroidInjector<LaughFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
