/*
 * Static helper that builds a NotificationRepository through ApplicationModule from a local
 * notification data source and the notification API, throwing NullPointerException when the module
 * returns null.
 */
package app.di;

import app.data.local.NotificationDataSource;

import com.talveren.app.data.remote.NotificationApi;
import com.talveren.app.domain.repositories.NotificationRepository;

import dagger.internal.Preconditions;

public final class NotificationRepositoryFactory {
    public static NotificationRepository provideNotificationRepository(
            ApplicationModule module, NotificationDataSource notificationLocal,
            NotificationApi notificationRemote) {
        return Preconditions.checkNotNull(module.provideNotificationRepository(notificationLocal, notificationRemote));
    }
}
