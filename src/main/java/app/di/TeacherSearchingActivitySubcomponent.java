/*
 * Dagger subcomponent that injects TeacherSearchingActivity, installing TeacherSearchingModule
 * alongside parent bindings; create receives the activity typed as Object and binds it via
 * @BindsInstance for this graph.
 */
package app.di;

import app.di.viewmodels.TeacherSearchingModule;

import com.talveren.app.presentation.instantvideo.search.TeacherSearchingActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        TeacherSearchingModule.class
})
public interface TeacherSearchingActivitySubcomponent extends AndroidInjector<TeacherSearchingActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
