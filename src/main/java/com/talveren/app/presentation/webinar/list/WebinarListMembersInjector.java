/*
 * Fills a WebinarListActivity's view model. injectMembers builds the WebinarListViewModel through
 * its factory, wrapped in DoubleCheck for that call, and passes it to the static setter.
 */
package com.talveren.app.presentation.webinar.list;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class WebinarListMembersInjector implements MembersInjector<WebinarListActivity> {

  @Override
  public void injectMembers(WebinarListActivity instance) {
    injectWebinarPresenter(instance, DoubleCheck.provider(WebinarListViewModel_Factory.create()).get());
  }

  public static void injectWebinarPresenter(WebinarListActivity instance,
      WebinarListViewModel webinarListViewModel) {
    instance.viewModel = webinarListViewModel;
  }
}
