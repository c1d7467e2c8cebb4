/*
 * Static helper that calls ApplicationModule.provideNotificationLocal and throws
 * NullPointerException if it returns null.
 */
package app.di;

import app.data.local.NotificationDataSource;

import dagger.internal.Preconditions;

public final class NotificationDataSourceFactory {
    public static NotificationDataSource provideNotificationDataSource(
            ApplicationModule module) {
        return Preconditions.checkNotNull(module.provideNotificationLocal());
    }
}
