/*
 * Supplies HasSessionFinished objects, which take no dependencies, and builds a new one on every
 * get().
 */
package com.talveren.app.domain.usecases;

import javax.inject.Provider;

public final class HasSessionFinished_Factory implements Provider<HasSessionFinished> {
  @Override
  public HasSessionFinished get() {
    return newInstance();
  }

  public static HasSessionFinished_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HasSessionFinished newInstance() {
    return new HasSessionFinished();
  }

  /**
   * The holder class delays creating the shared factory until create() first touches it. JVM class
   * initialization runs that creation once, even across threads.
   */
  private static final class InstanceHolder {
    private static final HasSessionFinished_Factory INSTANCE = new HasSessionFinished_Factory();
  }
}
