package app.di;

import app.di.viewmodels.WebinarRecordingModule;

import com.talveren.app.presentation.webinar.recording.WebinarRecordingActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects WebinarRecordingActivity; WebinarRecordingModule contributes bindings visible only
 * within this subcomponent's graph.
 */
@Subcomponent(modules = {
        WebinarRecordingModule.class
})
public interface WebinarRecordingActivitySubcomponent extends AndroidInjector<WebinarRecordingActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
