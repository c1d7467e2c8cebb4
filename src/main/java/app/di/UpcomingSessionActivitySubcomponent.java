package app.di;

import com.talveren.app.presentation.sessions.UpcomingSessionActivity;
import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects UpcomingSessionActivity using only parent bindings, since this subcomponent installs no modules.
 */
@Subcomponent
public interface UpcomingSessionActivitySubcomponent extends AndroidInjector<UpcomingSessionActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
