package com.talveren.app.presentation.community.detail;

/**
 * Stores a community post view model in a SinglePostActivity's viewModel field.
 */
public final class SinglePostActivityInjector {
  public static void injectPostDelegate(SinglePostActivity instance,
      CommunityPostViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
