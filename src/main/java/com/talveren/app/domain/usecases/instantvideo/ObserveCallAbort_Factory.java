/*
 * Supplies ObserveCallAbort objects through the javax.inject.Provider interface: get() pulls a
 * repository from the stored provider and hands it to newInstance, so every call to get() builds a
 * separate use case object.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;

import javax.inject.Provider;

public final class ObserveCallAbort_Factory implements Provider<ObserveCallAbort> {
  private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

  public ObserveCallAbort_Factory(Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    this.videoCallRepositoryProvider = videoCallRepositoryProvider;
  }

  @Override
  public ObserveCallAbort get() {
    // The repository is looked up here on each call rather than once in the constructor, so
    // whether instances share it depends on the provider passed in.
    return newInstance(videoCallRepositoryProvider.get());
  }

  public static ObserveCallAbort_Factory create(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    return new ObserveCallAbort_Factory(videoCallRepositoryProvider);
  }

  public static ObserveCallAbort newInstance(InstantVideoCallRepository videoCallRepository) {
    return new ObserveCallAbort(videoCallRepository);
  }
}
