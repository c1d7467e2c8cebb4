/*
 * Supplies GetChatItem objects, each built from a ChatRepository and a PreferenceRepository taken
 * from javax.inject providers when get() is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.ChatRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetChatItem_Factory implements Provider<GetChatItem> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetChatItem_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetChatItem get() {
    // Asks the chat provider, then the preference provider, and returns a new GetChatItem on every
    // call.
    return newInstance(chatRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  /**
   * Static alternative to the constructor; it returns a distinct factory each time and does not
   * read the providers.
   */
  public static GetChatItem_Factory create(Provider<ChatRepository> chatRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetChatItem_Factory(chatRepositoryProvider,preferenceRepositoryProvider);
  }

  public static GetChatItem newInstance(ChatRepository chatRepository,
      PreferenceRepository preferenceRepository) {
    return new GetChatItem(chatRepository,preferenceRepository);
  }
}
