package app.di;

import banner.BannerFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the BannerFragment. In this Subcomponent Dagger can inject values to the
 * BannerFragment.
 */
@Subcomponent
public interface TargetSubcomponent
    extends AndroidInjector<BannerFragment> {

  /**
   * Injects BannerFragment with no modules. create accepts any Object through the raw Factory.
   */
  @Subcomponent.Factory
  interface TargetSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
