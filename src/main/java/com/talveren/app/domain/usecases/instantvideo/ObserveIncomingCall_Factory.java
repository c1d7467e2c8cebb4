/*
 * Creates ObserveIncomingCall use cases. get() fetches the InstantVideoCallRepository from the
 * stored provider at call time and passes it to newInstance, which calls the use case constructor,
 * so each get() returns a new instance.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;

import javax.inject.Provider;

public final class ObserveIncomingCall_Factory implements Provider<ObserveIncomingCall> {
  private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

  public ObserveIncomingCall_Factory(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    this.videoCallRepositoryProvider = videoCallRepositoryProvider;
  }

  @Override
  public ObserveIncomingCall get() {
    return newInstance(videoCallRepositoryProvider.get());
  }

  public static ObserveIncomingCall_Factory create(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    // Static shortcut equal to the public constructor; no validation or caching happens.
    return new ObserveIncomingCall_Factory(videoCallRepositoryProvider);
  }

  public static ObserveIncomingCall newInstance(InstantVideoCallRepository videoCallRepository) {
    return new ObserveIncomingCall(videoCallRepository);
  }
}
