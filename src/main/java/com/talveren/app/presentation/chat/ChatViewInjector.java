package com.talveren.app.presentation.chat;

import app.speech.AudioPlayer;

import analytics.AnalyticsTracker;


/**
 * Sets three ChatFragment fields directly: the analytics tracker, the audio player and the chat
 * view model. Each method assigns one field with no other effect.
 */
public final class ChatViewInjector {
  public static void injectViewDependency(ChatFragment instance,
      AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectViewHelper(ChatFragment instance, AudioPlayer audioPlayer) {
    instance.audioPlayer = audioPlayer;
  }

  public static void injectViewStateHolder(ChatFragment instance, ChatViewModel chatViewModel) {
    instance.chatViewModel = chatViewModel;
  }
}
