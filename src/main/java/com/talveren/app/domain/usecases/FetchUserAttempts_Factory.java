/*
 * Supplies FetchUserAttempts objects, which take no dependencies; one factory instance is shared
 * through a lazily loaded holder class.
 */
package com.talveren.app.domain.usecases;

import javax.inject.Provider;

public final class FetchUserAttempts_Factory implements Provider<FetchUserAttempts> {
  @Override
  public FetchUserAttempts get() {
    return newInstance();
  }

  public static FetchUserAttempts_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FetchUserAttempts newInstance() {
    return new FetchUserAttempts();
  }

  /**
   * The JVM initializes INSTANCE exactly once, when create() first touches this class, so every
   * caller of create() gets the same factory.
   */
  private static final class InstanceHolder {
    private static final FetchUserAttempts_Factory INSTANCE = new FetchUserAttempts_Factory();
  }
}
