package app.di;

import app.di.viewmodels.ReferAndEarnViewModelModule;

import com.talveren.app.presentation.refer.ReferAndEarnActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the ReferAndEarnActivity. In this Subcomponent Dagger can inject values to
 * the ReferAndEarnActivity.
 */

@Subcomponent(modules = {
  ReferAndEarnViewModelModule.class })
public interface ReferAndEarnSubcomponent
    extends AndroidInjector<ReferAndEarnActivity> {

  // The raw Factory type makes create accept any Object. Pass the ReferAndEarnActivity being
  // injected.
  @Subcomponent.Factory
  interface ReferAndEarnSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
