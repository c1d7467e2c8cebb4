package app.di;

import app.di.viewmodels.ProfileViewModelModule;

import com.talveren.app.presentation.profile.ProfileActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the ProfileActivity. In this Subcomponent Dagger can inject values to the
 * ProfileActivity.
 */
@Subcomponent(modules = {
  ProfileViewModelModule.class })
public interface ProfileSubcomponent
    extends AndroidInjector<ProfileActivity> {

  // ProfileStatsSubcomponent installs the same ProfileViewModelModule. The raw Factory type lets
  // create take any Object.
  @Subcomponent.Factory
  interface ProfileSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
