/*
 * Builds GenerateOtp objects on request: get() takes an OperationsManager from the stored provider
 * and hands it to newInstance, which runs the constructor.
 */
package com.talveren.app.domain.usecases.login;

import com.talveren.app.domain.repositories.OperationsManager;

import javax.inject.Provider;

public final class GenerateOtp_Factory implements Provider<GenerateOtp> {
  private final Provider<OperationsManager> operationsManagerProvider;

  public GenerateOtp_Factory(Provider<OperationsManager> operationsManagerProvider) {
    this.operationsManagerProvider = operationsManagerProvider;
  }

  @Override
  public GenerateOtp get() {
    // The provider is asked on every call rather than when the factory is made, so each call
    // yields a new GenerateOtp.
    return newInstance(operationsManagerProvider.get());
  }

  public static GenerateOtp_Factory create(Provider<OperationsManager> operationsManagerProvider) {
    return new GenerateOtp_Factory(operationsManagerProvider);
  }

  public static GenerateOtp newInstance(OperationsManager operationsManager) {
    return new GenerateOtp(operationsManager);
  }
}
