/*
 * Dagger subcomponent that injects LearningModeActivity using only the parent's bindings; create
 * binds the activity, typed as Object, into this graph.
 */
package app.di;

import com.talveren.app.presentation.courses.learningmode.LearningModeActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LearningModeActivitySubcomponent extends
        AndroidInjector<LearningModeActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
