/*
 * Dagger subcomponent that injects LessonActivity with LessonModule bindings layered over the
 * parent graph; the factory binds the activity passed to create.
 */
package app.di;

import app.di.viewmodels.LessonModule;

import com.talveren.app.presentation.lesson.LessonActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        LessonModule.class
})
public interface LessonActivitySubcomponent extends AndroidInjector<LessonActivity> {
    @Subcomponent.Factory
    public interface Factory extends
            AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
