/*
 * Builds ObserveCallAccepted use cases on demand. The constructor and create() only keep the
 * repository provider, and get() resolves it and passes it to newInstance, which is the one place
 * the constructor of ObserveCallAccepted is called.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;

import javax.inject.Provider;

public final class ObserveCallAccepted_Factory implements Provider<ObserveCallAccepted> {
  private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

  public ObserveCallAccepted_Factory(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    this.videoCallRepositoryProvider = videoCallRepositoryProvider;
  }

  @Override
  public ObserveCallAccepted get() {
    return newInstance(videoCallRepositoryProvider.get());
  }

  public static ObserveCallAccepted_Factory create(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    // Same result as calling the constructor directly; callers can wire the factory without naming
    // its constructor.
    return new ObserveCallAccepted_Factory(videoCallRepositoryProvider);
  }

  public static ObserveCallAccepted newInstance(InstantVideoCallRepository videoCallRepository) {
    return new ObserveCallAccepted(videoCallRepository);
  }
}
