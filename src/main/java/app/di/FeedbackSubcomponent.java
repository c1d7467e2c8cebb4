package app.di;

import app.di.viewmodels.FeedbackViewModelModule;

import com.talveren.app.presentation.instantvideo.feedback.FeedbackActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the FeedbackActivity. In this Subcomponent Dagger can inject values to the
 * FeedbackActivity.
 */

@Subcomponent(modules = {
  FeedbackViewModelModule.class })
public interface FeedbackSubcomponent
    extends AndroidInjector<FeedbackActivity> {

  // Raw Factory type: create takes Object. The instance bound here should be the FeedbackActivity
  // this subcomponent injects.
  @Subcomponent.Factory
  interface FeedbackSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
