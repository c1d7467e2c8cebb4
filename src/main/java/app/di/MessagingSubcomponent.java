/*
 * Dagger subcomponent that injects MyFirebaseMessagingService; its factory takes the service as an
 * Object bound instance and returns the matching AndroidInjector.
 */
package app.di;

import com.talveren.app.presentation.services.MyFirebaseMessagingService;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface MessagingSubcomponent
    extends dagger.android.AndroidInjector<MyFirebaseMessagingService> {

  @Subcomponent.Factory
  interface MessagingSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
