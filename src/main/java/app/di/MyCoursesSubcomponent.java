package app.di;

import com.talveren.app.presentation.mycourse.MyCoursesActivity;

import app.di.viewmodels.MyCourseViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects one MyCoursesActivity; MyCourseViewModelModule adds its view model bindings on top of the
 * parent graph.
 */
@Subcomponent(
    modules = {
        MyCourseViewModelModule.class,
    }
)
public interface MyCoursesSubcomponent extends AndroidInjector<MyCoursesActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MyCoursesActivity> {

    }
}
