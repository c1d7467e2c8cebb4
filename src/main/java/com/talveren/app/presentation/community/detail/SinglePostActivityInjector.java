package com.talveren.app.presentation.community.detail;

import dagger.MembersInjector;

public final class SinglePostActivityInjector implements MembersInjector<SinglePostActivity> {
  /**
   * Assigns the view model directly. A null argument clears the field.
   */
  public static void injectPostDelegate(SinglePostActivity instance,
      CommunityPostViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
