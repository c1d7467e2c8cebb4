/*
 * Dagger subcomponent that injects a TeachersFragment, adding TeachersViewModelModule's bindings
 * to the parent graph; its Factory builds one injector per fragment.
 */
package app.di;

import com.talveren.app.presentation.teachers.TeachersFragment;

import app.di.viewmodels.TeachersViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        TeachersViewModelModule.class,
    }
)
public interface TeachersSubcomponent extends AndroidInjector<TeachersFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TeachersFragment> {

    }
}
