/*
 * Dagger subcomponent that injects a CourseListActivity, adding CourseListViewModelModule's
 * bindings to the parent graph; its Factory builds one injector per activity instance.
 */
package app.di;

import com.talveren.app.presentation.courses.CourseListActivity;

import app.di.viewmodels.CourseListViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        CourseListViewModelModule.class,
    }
)
public interface CourseListSubcomponent extends AndroidInjector<CourseListActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CourseListActivity> {

    }
}
