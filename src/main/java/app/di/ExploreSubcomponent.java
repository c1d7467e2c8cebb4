package app.di;

import app.di.viewmodels.ExploreViewModelModule;

import com.talveren.app.presentation.explore.ExploreFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Subcomponent for the ExploreFragment. In this Subcomponent Dagger can inject values to the
 * ExploreFragment.
 */

@Subcomponent(modules = {
  ExploreViewModelModule.class })
public interface ExploreSubcomponent
    extends dagger.android.AndroidInjector<ExploreFragment> {

  // Raw AndroidInjector.Factory, so create accepts any Object; callers get no compile-time check
  // that it is an ExploreFragment.
  @Subcomponent.Factory
  interface ExploreSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
