/*
 * Fills a WalletActivity's view model. injectMembers obtains a WalletViewModel through its wrapped
 * factory and passes it to the static setter.
 */
package com.talveren.app.presentation.transaction;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class WalletActivityMembersInjector implements MembersInjector<WalletActivity> {

  @Override
  public void injectMembers(WalletActivity instance) {
    injectWalletTracker(instance, DoubleCheck.provider(WalletViewModel_Factory.create()).get());
  }

  /**
   * Despite its tracker name, this setter only assigns the view model field.
   */
  public static void injectWalletTracker(WalletActivity instance, WalletViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
