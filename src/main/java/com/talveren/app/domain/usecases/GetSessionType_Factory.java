/*
 * Supplies GetSessionType instances, which need no dependencies, so one shared factory is enough.
 */
package com.talveren.app.domain.usecases;

import javax.inject.Provider;

public final class GetSessionType_Factory implements Provider<GetSessionType> {
  @Override
  public GetSessionType get() {
    return newInstance();
  }

  public static GetSessionType_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetSessionType newInstance() {
    return new GetSessionType();
  }

  /**
   * The nested holder class is initialised only when create() first touches it, and that happens
   * once, so every create() returns the same factory.
   */
  private static final class InstanceHolder {
    private static final GetSessionType_Factory INSTANCE = new GetSessionType_Factory();
  }
}
