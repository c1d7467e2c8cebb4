package app.di;

import com.talveren.app.presentation.dashboard.DashboardActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects DashboardActivity with parent bindings only; this subcomponent installs no modules.
 */
@Subcomponent
public interface DashboardActivitySubcomponent extends AndroidInjector<DashboardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DashboardActivity> {
    }
}
