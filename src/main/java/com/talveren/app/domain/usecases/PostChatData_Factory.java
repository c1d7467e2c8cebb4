/*
 * Supplies PostChatData use cases backed by a chat repository, which is resolved from the held
 * provider each time get() is called.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.ChatRepository;

import javax.inject.Provider;

public final class PostChatData_Factory implements Provider<PostChatData> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public PostChatData_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public PostChatData get() {
    // Each call constructs a new PostChatData through newInstance(), which can also be called
    // directly with a repository.
    return newInstance(chatRepositoryProvider.get());
  }

  public static PostChatData_Factory create(Provider<ChatRepository> chatRepositoryProvider) {
    return new PostChatData_Factory(chatRepositoryProvider);
  }

  public static PostChatData newInstance(ChatRepository chatRepository) {
    return new PostChatData(chatRepository);
  }
}
