package app.di;

import app.di.viewmodels.RhythmViewModelModule;

import com.talveren.app.presentation.rhythm.BotRhythmFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the BotRhythmFragment. In this Subcomponent Dagger can inject values to the
 * BotRhythmFragment.
 */

@Subcomponent(modules = {
  RhythmViewModelModule.class })
public interface RhythmDetailSubcomponent
    extends AndroidInjector<BotRhythmFragment> {

  // Shares RhythmViewModelModule with RhythmSubcomponent, giving BotRhythmFragment the same
  // view-model bindings as RhythmActivity.
  @Subcomponent.Factory
  interface RhythmDetailSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
