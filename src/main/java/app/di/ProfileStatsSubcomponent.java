package app.di;

import app.di.viewmodels.ProfileViewModelModule;

import com.talveren.app.presentation.profile.ProfileStatsActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the ProfileStatsActivity. In this Subcomponent Dagger can inject values to
 * the ProfileStatsActivity.
 */
@Subcomponent(modules = {
  ProfileViewModelModule.class })
public interface ProfileStatsSubcomponent
    extends AndroidInjector<ProfileStatsActivity> {

  // Reuses ProfileViewModelModule, so ProfileStatsActivity sees the same view-model bindings as
  // ProfileActivity, in a separate subcomponent.
  @Subcomponent.Factory
  interface ProfileStatsSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
