/*
 * Dagger subcomponent that injects FeedbackActivity with FeedbackModule bindings plus the
 * parent's; the factory takes the activity as Object and binds it via @BindsInstance.
 */
package app.di;

import app.di.viewmodels.FeedbackModule;

import com.talveren.app.presentation.webinar.feedback.FeedbackActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        FeedbackModule.class
})
public interface FeedbackActivitySubcomponent extends AndroidInjector<FeedbackActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
