package app.di;

import app.di.viewmodels.IncomingCallViewModelModule;

import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the IncomingCallActivity. In this Subcomponent Dagger can inject values to
 * the IncomingCallActivity.
 */

@Subcomponent(modules = {
  IncomingCallViewModelModule.class })
public interface IncomingCallSubcomponent
    extends AndroidInjector<IncomingCallActivity> {

  // Raw Factory type: create takes Object, so an argument other than IncomingCallActivity is not
  // rejected at compile time.
  @Subcomponent.Factory
  interface IncomingCallSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
