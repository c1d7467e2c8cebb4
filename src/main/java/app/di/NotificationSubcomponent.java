/*
 * Injects a NotificationActivity from parent-graph bindings alone, since it declares no modules;
 * its Factory builds one injector per activity.
 */
package app.di;

import com.talveren.app.presentation.notification.NotificationActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface NotificationSubcomponent extends AndroidInjector<NotificationActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationActivity> {

    }
}
