/*
 * Dagger subcomponent that injects a WebinarService; the nested factory binds the service passed
 * to create and returns the matching AndroidInjector.
 */
package app.di;

import com.talveren.app.presentation.webinar.WebinarService;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface WebinarServiceSubcomponent
    extends AndroidInjector<WebinarService> {

  @Subcomponent.Factory
  interface WebinarServiceSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
