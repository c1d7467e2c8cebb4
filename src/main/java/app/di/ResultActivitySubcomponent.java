package app.di;

import app.di.viewmodels.ResultViewModelModule;

import com.talveren.app.presentation.result.ResultActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Subcomponent for the ResultActivity. In this Subcomponent Dagger can inject values to the
 * ResultActivity.
 */

@Subcomponent(modules = {
  ResultViewModelModule.class })
public interface ResultActivitySubcomponent
    extends dagger.android.AndroidInjector<ResultActivity> {

  // Raw Factory type: create takes any Object. The instance should be the ResultActivity this
  // subcomponent injects.
  @Subcomponent.Factory
  interface ResultActivitySubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
