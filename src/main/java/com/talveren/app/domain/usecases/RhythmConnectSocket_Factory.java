/*
 * Supplies dependency-free RhythmConnectSocket objects. create returns one shared factory from a
 * nested holder class, yet each get() still builds a new RhythmConnectSocket.
 */
package com.talveren.app.domain.usecases;

import javax.inject.Provider;

public final class RhythmConnectSocket_Factory implements Provider<RhythmConnectSocket> {
  @Override
  public RhythmConnectSocket get() {
    return newInstance();
  }

  public static RhythmConnectSocket_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RhythmConnectSocket newInstance() {
    return new RhythmConnectSocket();
  }

  private static final class InstanceHolder {
    private static final RhythmConnectSocket_Factory INSTANCE = new RhythmConnectSocket_Factory();
  }
}
