package app.di;

import app.di.viewmodels.HomeViewModelModule;
import app.home.HomeFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Subcomponent for the HomeFragment. In this Subcomponent Dagger can inject values to the
 * HomeFragment.
 */

@Subcomponent(modules = {
  HomeViewModelModule.class })
public interface ResultSubcomponent
    extends dagger.android.AndroidInjector<HomeFragment> {

  // Despite the type name, this injects HomeFragment with HomeViewModelModule;
  // ResultActivitySubcomponent covers ResultActivity.
  @Subcomponent.Factory
  interface ResultSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
