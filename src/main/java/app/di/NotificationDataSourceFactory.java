package app.di;

import app.datasource.NotificationDataSource;

import provider.Preconditions;

/**
 * Static-only; a null from provideNotificationLocal fails checkNotNull.
 */
public final class NotificationDataSourceFactory {
    public static NotificationDataSource provideNotificationDataSource(
            RepositoryModule module) {
        return Preconditions.checkNotNull(module.provideNotificationLocal());
    }
}
