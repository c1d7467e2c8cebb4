/*
 * Supplies RhythmDisconnectSocket objects, which take no dependencies, through one factory
 * instance shared by every create call.
 */
package com.talveren.app.domain.usecases;

import javax.inject.Provider;

public final class RhythmDisconnectSocket_Factory implements Provider<RhythmDisconnectSocket> {
  @Override
  public RhythmDisconnectSocket get() {
    return newInstance();
  }

  public static RhythmDisconnectSocket_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RhythmDisconnectSocket newInstance() {
    return new RhythmDisconnectSocket();
  }

  /**
   * The JVM initializes this holder, and with it the single factory, only when create first reads
   * INSTANCE.
   */
  private static final class InstanceHolder {
    private static final RhythmDisconnectSocket_Factory INSTANCE = new RhythmDisconnectSocket_Factory();
  }
}
