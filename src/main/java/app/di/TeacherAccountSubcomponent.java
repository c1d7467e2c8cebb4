/*
 * Dagger subcomponent that injects a TeacherAccountActivity, adding
 * TeacherAccountViewModelModule's bindings to the parent graph; its Factory builds one injector
 * per activity instance.
 */
package app.di;

import com.talveren.app.presentation.classes.teacher.TeacherAccountActivity;

import app.di.viewmodels.TeacherAccountViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        TeacherAccountViewModelModule.class,
    }
)
public interface TeacherAccountSubcomponent extends AndroidInjector<TeacherAccountActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TeacherAccountActivity> {

    }
}
