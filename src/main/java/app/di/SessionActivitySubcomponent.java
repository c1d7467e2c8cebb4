package app.di;

import com.talveren.app.presentation.session.SessionActivity;
import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects SessionActivity using only parent bindings, since this subcomponent installs no modules.
 */
@Subcomponent
public interface SessionActivitySubcomponent extends AndroidInjector<SessionActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
