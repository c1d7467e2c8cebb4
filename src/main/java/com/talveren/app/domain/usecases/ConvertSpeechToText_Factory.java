/*
 * Creates ConvertSpeechToText use cases from a preference repository and a rhythm chat repository,
 * each obtained from its own injected Provider when get() is called rather than when this factory
 * is built. get() delegates construction to newInstance, which callers that already hold both
 * repositories can also call directly.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.RhythmChatRepository;

import javax.inject.Provider;

public final class ConvertSpeechToText_Factory implements Provider<ConvertSpeechToText> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<RhythmChatRepository> rhythmChatRepositoryProvider;

  public ConvertSpeechToText_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.rhythmChatRepositoryProvider = rhythmChatRepositoryProvider;
  }

  @Override
  public ConvertSpeechToText get() {
    return newInstance(preferenceRepositoryProvider.get(), rhythmChatRepositoryProvider.get());
  }

  public static ConvertSpeechToText_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<RhythmChatRepository> rhythmChatRepositoryProvider) {
    return new ConvertSpeechToText_Factory(preferenceRepositoryProvider, rhythmChatRepositoryProvider);
  }

  /**
   * The argument order here must follow the use case constructor: preference repository first,
   * then rhythm chat repository. The two types differ, so a swap fails to compile rather than
   * binding the wrong repository.
   */
  public static ConvertSpeechToText newInstance(PreferenceRepository preferenceRepository,
      RhythmChatRepository rhythmChatRepository) {
    return new ConvertSpeechToText(preferenceRepository, rhythmChatRepository);
  }
}
