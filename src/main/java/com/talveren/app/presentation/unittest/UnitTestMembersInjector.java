/*
 * Fills two fields of a UnitTestActivity: first the view model, then the question fragment
 * factory. Each value comes from its own generated factory, wrapped in DoubleCheck for that call,
 * and goes through a static setter.
 */
package com.talveren.app.presentation.unittest;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import app.conversation.QuestionFragmentFactory;
import app.conversation.QuestionFragmentFactory_Factory;

public final class UnitTestMembersInjector implements MembersInjector<UnitTestActivity> {

  @Override
  public void injectMembers(UnitTestActivity instance) {
    injectUnitTestViewModel(instance, DoubleCheck.provider(UnitTestViewModel_Factory.create()).get());
    // The setter named for a tracker stores the question fragment factory; the two injections are
    // independent.
    injectUnitTestTracker(instance, DoubleCheck.provider(QuestionFragmentFactory_Factory.create()).get());
  }

  public static void injectUnitTestViewModel(UnitTestActivity instance,
      UnitTestViewModel unitTestViewModel) {
    instance.viewModel = unitTestViewModel;
  }

  public static void injectUnitTestTracker(UnitTestActivity instance, QuestionFragmentFactory questionFragmentFactory) {
    instance.questionFragmentFactory = questionFragmentFactory;
  }
}
