package com.talveren.app.presentation;

/**
 * Assigns the Android injector dispatcher and the worker factory straight onto a
 * TalverenApplication's fields. Each method sets exactly one field, so the calls can run in any
 * order.
 */
public final class TalverenApplicationInjector {
  public static void injectActivityInjector(
      TalverenApplication instance,
      dagger.android.DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectAppComponent(TalverenApplication instance,
      MapWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
