/*
 * Creates RhythmReceiveMessage use cases, each wrapping the RhythmChatRepository supplied by one
 * stored provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class RhythmReceiveMessage_Factory implements Provider<RhythmReceiveMessage> {
  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public RhythmReceiveMessage_Factory(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public RhythmReceiveMessage get() {
    // Each call does one provider lookup and builds one new RhythmReceiveMessage; nothing is
    // cached here.
    return newInstance(rhythmChatRepositoryProvider.get());
  }

  public static RhythmReceiveMessage_Factory create(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new RhythmReceiveMessage_Factory(rhythmChatRepositoryProvider);
  }

  /**
   * Lets a caller that already holds a RhythmChatRepository build the use case without any
   * provider.
   */
  public static RhythmReceiveMessage newInstance(RhythmChatRepository rhythmChatRepository) {
    return new RhythmReceiveMessage(rhythmChatRepository);
  }
}
