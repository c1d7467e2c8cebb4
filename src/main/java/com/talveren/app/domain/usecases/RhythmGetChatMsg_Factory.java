/*
 * Builds RhythmGetChatMsg use cases around a RhythmChatRepository taken from a single javax.inject
 * Provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class RhythmGetChatMsg_Factory implements Provider<RhythmGetChatMsg> {
  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public RhythmGetChatMsg_Factory(Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public RhythmGetChatMsg get() {
    // The provider is consulted on every call, and a new RhythmGetChatMsg wraps whatever
    // repository it returns.
    return newInstance(rhythmChatRepositoryProvider.get());
  }

  /**
   * Unlike the socket connect and disconnect factories, this create allocates a new factory every
   * time.
   */
  public static RhythmGetChatMsg_Factory create(
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new RhythmGetChatMsg_Factory(rhythmChatRepositoryProvider);
  }

  public static RhythmGetChatMsg newInstance(RhythmChatRepository rhythmChatRepository) {
    return new RhythmGetChatMsg(rhythmChatRepository);
  }
}
