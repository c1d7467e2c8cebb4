/*
 * Fills a SplashActivity's view model. injectMembers builds the SplashViewModel through its
 * factory, wrapped in DoubleCheck for that call, and passes it to the static setter.
 */
package com.talveren.app.presentation.splash;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class SplashMembersInjector implements MembersInjector<SplashActivity> {

  @Override
  public void injectMembers(SplashActivity instance) {
    injectSplashViewModel(instance, DoubleCheck.provider(SplashViewModel_Factory.create()).get());
  }

  public static void injectSplashViewModel(SplashActivity instance, SplashViewModel splashViewModel) {
    instance.viewModel = splashViewModel;
  }
}
