/*
 * Creates PostNotificationData use cases from a notification repository provider and a preference
 * repository provider. get() reads both providers in that order and forwards the results to
 * newInstance; create is a static shortcut for the constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.NotificationRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class PostNotificationData_Factory implements Provider<PostNotificationData> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public PostNotificationData_Factory(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public PostNotificationData get() {
    // No instance is kept between calls: every get() builds a new PostNotificationData from
    // whatever the two providers return at that moment.
    return newInstance(notificationRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static PostNotificationData_Factory create(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new PostNotificationData_Factory(notificationRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * Direct path for callers that hold both repositories themselves.
   */
  public static PostNotificationData newInstance(NotificationRepository notificationRepository,
      PreferenceRepository preferenceRepository) {
    return new PostNotificationData(notificationRepository, preferenceRepository);
  }
}
