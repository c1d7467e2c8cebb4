/*
 * Creates RhythmUserInterrupted use cases around a RhythmChatRepository, the same collaborator
 * that the send, receive and error factories use.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class RhythmUserInterrupted_Factory implements Provider<RhythmUserInterrupted> {
  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public RhythmUserInterrupted_Factory(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public RhythmUserInterrupted get() {
    // Lookup and construction both happen per call, so two get() calls give two distinct
    // RhythmUserInterrupted objects.
    return newInstance(rhythmChatRepositoryProvider.get());
  }

  public static RhythmUserInterrupted_Factory create(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new RhythmUserInterrupted_Factory(rhythmChatRepositoryProvider);
  }

  /**
   * Builds the use case from a repository the caller already holds.
   */
  public static RhythmUserInterrupted newInstance(RhythmChatRepository rhythmChatRepository) {
    return new RhythmUserInterrupted(rhythmChatRepository);
  }
}
