/*
 * Copies four collaborators onto a ChatActivity's fields: the preference repository, speech
 * recognizer holder, speech playback player and chat view model. Each method writes one field and
 * nothing else, so the calls may run in any order. The view model is stored in the field named
 * chatDependency.
 */
package com.talveren.app.presentation.chat;

import app.speech.SpeechRecognizerHolder;
import app.speech.TtsPlayer;

import com.talveren.app.domain.repositories.PreferenceRepository;


public final class ChatActivityInjector {
  public static void injectPreferenceRepository(ChatActivity instance,
      PreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }

  public static void injectChatDelegate(ChatActivity instance,
      SpeechRecognizerHolder speechToText) {
    instance.speechToText = speechToText;
  }

  public static void injectChatHelper(ChatActivity instance, TtsPlayer tts) {
    instance.tts = tts;
  }

  public static void injectChatStateHolder(ChatActivity instance, ChatViewModel viewModel) {
    instance.chatDependency = viewModel;
  }
}
