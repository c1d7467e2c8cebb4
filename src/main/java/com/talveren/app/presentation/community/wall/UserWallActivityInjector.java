package com.talveren.app.presentation.community.wall;

import dagger.MembersInjector;

public final class UserWallActivityInjector implements MembersInjector<UserWallActivity> {
  /**
   * Assigns the view model directly. A null argument clears the field.
   */
  public static void injectWallDelegate(UserWallActivity instance,
      CommunityWallViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
