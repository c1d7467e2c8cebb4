/*
 * Creates GetNotifications use cases from a notification repository and a preference repository.
 * Each is drawn from a provider at the moment get() is called, so creating the factory costs
 * nothing beyond storing the references. newInstance does the actual construction.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.NotificationRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetNotifications_Factory implements Provider<GetNotifications> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetNotifications_Factory(Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetNotifications get() {
    // The notification provider is asked before the preference provider, and each call constructs
    // a new GetNotifications.
    return newInstance(notificationRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetNotifications_Factory create(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetNotifications_Factory(notificationRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * The parameter types differ, so the compiler rejects swapped arguments. The order shown must
   * match the GetNotifications constructor.
   */
  public static GetNotifications newInstance(NotificationRepository notificationRepository,
      PreferenceRepository preferenceRepository) {
    return new GetNotifications(notificationRepository, preferenceRepository);
  }
}
