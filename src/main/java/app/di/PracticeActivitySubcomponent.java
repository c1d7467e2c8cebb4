package app.di;

import com.talveren.app.presentation.practice.PracticeActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects PracticeActivity using the parent's bindings; its view model has an injectable
 * constructor, so no modules are installed.
 */
@Subcomponent
public interface PracticeActivitySubcomponent extends AndroidInjector<PracticeActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
