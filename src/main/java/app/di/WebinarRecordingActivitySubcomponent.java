/*
 * Declares the Dagger injector for WebinarRecordingActivity; the nested factory takes the activity
 * as an untyped Object and binds it with @BindsInstance before returning the injector.
 */
package app.di;

import app.di.viewmodels.WebinarRecordingViewModelModule;

import com.talveren.app.presentation.webinar.recording.WebinarRecordingActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects WebinarRecordingActivity; WebinarRecordingViewModelModule contributes bindings visible only
 * within this subcomponent's graph.
 */
@Subcomponent(modules = {
        WebinarRecordingViewModelModule.class
})
public interface WebinarRecordingActivitySubcomponent extends AndroidInjector<WebinarRecordingActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        /**
         * Because the parameter is typed Object, the bound instance can be requested only as
         * Object within this graph, and the result is a raw AndroidInjector.
         */
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
