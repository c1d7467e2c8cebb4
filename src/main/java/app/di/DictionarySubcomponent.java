/*
 * Declares the dagger-android subcomponent that fills DictionaryActivity's @Inject members, adding
 * the module's ViewModel binding to what the parent graph provides.
 */
package app.di;

import com.talveren.app.presentation.dictionary.DictionaryActivity;

import app.di.viewmodels.DictionaryViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects one DictionaryActivity with DictionaryViewModelModule.
 */
@Subcomponent(
    modules = {
        DictionaryViewModelModule.class,
    }
)
public interface DictionarySubcomponent extends AndroidInjector<DictionaryActivity> {
    // Builds the subcomponent from the activity instance when its class is looked up in the
    // injector map.
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DictionaryActivity> {
    }
}
