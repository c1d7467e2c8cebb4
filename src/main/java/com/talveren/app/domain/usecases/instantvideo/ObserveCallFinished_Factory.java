/*
 * Provides ObserveCallFinished instances: the repository provider is kept in a final field, and
 * each get() resolves it and passes the repository to newInstance, which constructs a new use
 * case.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;

import javax.inject.Provider;

public final class ObserveCallFinished_Factory implements Provider<ObserveCallFinished> {
  private final Provider<InstantVideoCallRepository> videoCallRepositoryProvider;

  public ObserveCallFinished_Factory(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    this.videoCallRepositoryProvider = videoCallRepositoryProvider;
  }

  @Override
  public ObserveCallFinished get() {
    return newInstance(videoCallRepositoryProvider.get());
  }

  public static ObserveCallFinished_Factory create(
      Provider<InstantVideoCallRepository> videoCallRepositoryProvider) {
    return new ObserveCallFinished_Factory(videoCallRepositoryProvider);
  }

  /**
   * Skips the provider entirely, so callers that already hold a repository can build the use case
   * without creating a factory.
   */
  public static ObserveCallFinished newInstance(InstantVideoCallRepository videoCallRepository) {
    return new ObserveCallFinished(videoCallRepository);
  }
}
