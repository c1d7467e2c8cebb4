/*
 * Builds RhythmSendChatMsg use cases from a RhythmChatRepository provider, following the same
 * single-dependency pattern as the other chat factories.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class RhythmSendChatMsg_Factory implements Provider<RhythmSendChatMsg> {
  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public RhythmSendChatMsg_Factory(Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public RhythmSendChatMsg get() {
    // Each call reads the provider again and wraps the result in a new RhythmSendChatMsg.
    return newInstance(rhythmChatRepositoryProvider.get());
  }

  /**
   * Returns a fresh factory on each call rather than a shared one.
   */
  public static RhythmSendChatMsg_Factory create(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new RhythmSendChatMsg_Factory(rhythmChatRepositoryProvider);
  }

  public static RhythmSendChatMsg newInstance(RhythmChatRepository rhythmChatRepository) {
    return new RhythmSendChatMsg(rhythmChatRepository);
  }
}
