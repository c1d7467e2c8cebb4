/*
 * Dagger subcomponent that injects ClassRecordingActivity using ClassRecordingModule plus
 * inherited parent bindings; create takes the activity as a plain Object and binds it through
 * @BindsInstance so it joins this graph.
 */
package app.di;

import app.di.viewmodels.ClassRecordingModule;

import com.talveren.app.presentation.classes.recordings.ClassRecordingActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ClassRecordingModule.class
})
public interface ClassRecordingActivitySubcomponent extends AndroidInjector<ClassRecordingActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
