/*
 * Produces RhythmSocketError use cases that depend only on a RhythmChatRepository reached through
 * a javax.inject Provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class RhythmSocketError_Factory implements Provider<RhythmSocketError> {
  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public RhythmSocketError_Factory(Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public RhythmSocketError get() {
    // The provider is resolved on each call, and every call returns a new RhythmSocketError.
    return newInstance(rhythmChatRepositoryProvider.get());
  }

  /**
   * Static form of the constructor; it does not reuse factories between calls.
   */
  public static RhythmSocketError_Factory create(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new RhythmSocketError_Factory(rhythmChatRepositoryProvider);
  }

  public static RhythmSocketError newInstance(RhythmChatRepository rhythmChatRepository) {
    return new RhythmSocketError(rhythmChatRepository);
  }
}
