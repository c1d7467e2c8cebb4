/*
 * Supplies RhythmSendFeedback use cases, each built around the RhythmChatRepository returned by a
 * stored provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class RhythmSendFeedback_Factory implements Provider<RhythmSendFeedback> {
  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public RhythmSendFeedback_Factory(Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public RhythmSendFeedback get() {
    // Returns a fresh RhythmSendFeedback per call, with the repository looked up again each time.
    return newInstance(rhythmChatRepositoryProvider.get());
  }

  public static RhythmSendFeedback_Factory create(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new RhythmSendFeedback_Factory(rhythmChatRepositoryProvider);
  }

  /**
   * Direct construction path that needs no provider, only the repository itself.
   */
  public static RhythmSendFeedback newInstance(RhythmChatRepository rhythmChatRepository) {
    return new RhythmSendFeedback(rhythmChatRepository);
  }
}
