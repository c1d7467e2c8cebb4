package app.di;

import com.talveren.app.presentation.introduction.IntroActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the IntroActivity. In this Subcomponent Dagger can inject values to the
 * IntroActivity.
 */
@Subcomponent
public interface IntroSubcomponent
    extends AndroidInjector<IntroActivity> {

  /**
   * No modules, so IntroActivity gets only parent bindings. create accepts any Object via the raw
   * Factory.
   */
  @Subcomponent.Factory
  interface IntroSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
