/*
 * Fills a TeachersFragment's presenter. injectMembers builds the TeachersPresenter through its
 * factory, wrapped in DoubleCheck for that call, and passes it to the static setter.
 */
package com.talveren.app.presentation.teachers;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class TeachersFragmentMembersInjector implements MembersInjector<TeachersFragment> {

  @Override
  public void injectMembers(TeachersFragment instance) {
    injectTeachersPresenter(instance, DoubleCheck.provider(TeachersPresenter_Factory.create()).get());
  }

  public static void injectTeachersPresenter(TeachersFragment instance,
      TeachersPresenter presenter) {
    instance.presenter = presenter;
  }
}
