/*
 * Dagger subcomponent that injects a WebviewActivity; its factory binds the activity passed to
 * create and returns the AndroidInjector built for it.
 */
package app.di;

import com.talveren.app.presentation.web.WebviewActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface WebviewSubcomponent
    extends AndroidInjector<WebviewActivity> {

  @Subcomponent.Factory
  interface WebviewSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
