/*
 * Acts as a Provider for ObserveCallStatus. The provider given to the constructor or to create()
 * is stored once, and every get() asks it for an InstantVideoCallRepository and constructs a new
 * ObserveCallStatus through newInstance.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.InstantVideoCallRepository;

import javax.inject.Provider;

public final class ObserveCallStatus_Factory implements Provider<ObserveCallStatus> {
  private final Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider;

  public ObserveCallStatus_Factory(
      Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider) {
    this.instantVideoCallRepositoryProvider = instantVideoCallRepositoryProvider;
  }

  @Override
  public ObserveCallStatus get() {
    // Nothing is cached here, so two get() calls never return the same ObserveCallStatus object.
    return newInstance(instantVideoCallRepositoryProvider.get());
  }

  public static ObserveCallStatus_Factory create(
      Provider<InstantVideoCallRepository> instantVideoCallRepositoryProvider) {
    return new ObserveCallStatus_Factory(instantVideoCallRepositoryProvider);
  }

  public static ObserveCallStatus newInstance(
      InstantVideoCallRepository instantVideoCallRepository) {
    return new ObserveCallStatus(instantVideoCallRepository);
  }
}
