package app.di;

import app.di.viewmodels.RhythmViewModelModule;

import com.talveren.app.presentation.rhythm.RhythmActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the RhythmActivity. In this Subcomponent Dagger can inject values to the
 * RhythmActivity.
 */

@Subcomponent(modules = {
  RhythmViewModelModule.class })
public interface RhythmSubcomponent
    extends AndroidInjector<RhythmActivity> {

  // RhythmDetailSubcomponent installs the same RhythmViewModelModule for BotRhythmFragment. create
  // here accepts any Object.
  @Subcomponent.Factory
  interface RhythmSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
