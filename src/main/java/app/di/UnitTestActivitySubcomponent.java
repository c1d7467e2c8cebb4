package app.di;

import com.talveren.app.presentation.unittest.UnitTestActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects UnitTestActivity using the parent's bindings; its view model has an injectable
 * constructor, so no modules are installed.
 */
@Subcomponent
public interface UnitTestActivitySubcomponent extends AndroidInjector<UnitTestActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
