/*
 * Fills a SessionActivity's presenter field. injectMembers builds the SessionPresenter through its
 * factory and hands it to the static setter, which can also be called directly.
 */
package com.talveren.app.presentation.session;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class SessionMembersInjector implements MembersInjector<SessionActivity> {

  @Override
  public void injectMembers(SessionActivity instance) {
    // The DoubleCheck wrapper is created inside this call, so its caching covers only this single
    // get.
    injectDependency(instance, DoubleCheck.provider(SessionPresenter_Factory.create()).get());
  }

  public static void injectDependency(SessionActivity instance, SessionPresenter presenter) {
    instance.presenter = presenter;
  }
}
