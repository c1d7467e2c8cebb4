/*
 * Supplies GetTestResult instances, which need no dependencies, through a single shared factory.
 */
package com.talveren.app.domain.usecases;

import javax.inject.Provider;

public final class GetTestResult_Factory implements Provider<GetTestResult> {
  @Override
  public GetTestResult get() {
    return newInstance();
  }

  public static GetTestResult_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetTestResult newInstance() {
    return new GetTestResult();
  }

  /**
   * Held in a lazily initialised nested class, so the single factory is created on the first
   * create() call. Each get() still constructs a new GetTestResult.
   */
  private static final class InstanceHolder {
    private static final GetTestResult_Factory INSTANCE = new GetTestResult_Factory();
  }
}
