package com.talveren.app.presentation.dictionary;

import app.speech.LocaleTtsPlayer;

/**
 * Sets a DictionaryActivity's locale-aware speech player and its dictionary view model. Each
 * method assigns one field with no other side effect.
 */
public final class DictionaryActivityInjector {
  public static void injectDictionaryHelper(DictionaryActivity instance, LocaleTtsPlayer tts) {
    instance.tts = tts;
  }

  public static void injectDictionaryDelegate(DictionaryActivity instance,
      DictionaryViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
