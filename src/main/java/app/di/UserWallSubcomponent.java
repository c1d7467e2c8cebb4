package app.di;

import app.di.viewmodels.UserWallViewModelModule;

import com.talveren.app.presentation.community.wall.UserWallActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Subcomponent for the UserWallActivity. In this Subcomponent Dagger can inject values to the
 * UserWallActivity.
 */

@Subcomponent(modules = {
  UserWallViewModelModule.class })
public interface UserWallSubcomponent
    extends dagger.android.AndroidInjector<UserWallActivity> {

  // create takes Object through the raw Factory type. The bound instance should be the
  // UserWallActivity being injected.
  @Subcomponent.Factory
  interface UserWallSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
