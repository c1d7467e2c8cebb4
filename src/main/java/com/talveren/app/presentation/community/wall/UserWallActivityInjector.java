package com.talveren.app.presentation.community.wall;

/**
 * Puts a community wall view model into a UserWallActivity's viewModel field.
 */
public final class UserWallActivityInjector {
  public static void injectWallDelegate(UserWallActivity instance,
      CommunityWallViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
