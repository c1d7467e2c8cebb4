/*
 * Child injector for CommunityDictionaryDialog that adds its module's bindings to the app graph's.
 */
package app.di;

import app.di.viewmodels.CommunityDictionaryViewModelModule;

import dictionary.CommunityDictionaryDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects the community dictionary popup; CommunityDictionaryViewModelModule is its only module.
 */
@Subcomponent(modules = {
        CommunityDictionaryViewModelModule.class
})
public interface CommunityDictionarySubcomponent extends AndroidInjector<CommunityDictionaryDialog> {
    // CommunityBindingModule binds this factory under the dialog's class. Its create method,
    // inherited from AndroidInjector.Factory, takes only the dialog.
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CommunityDictionaryDialog> {

    }
}
