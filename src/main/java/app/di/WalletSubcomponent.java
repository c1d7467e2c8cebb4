package app.di;

import app.di.viewmodels.WalletViewModelModule;

import com.talveren.app.presentation.transaction.WalletActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the WalletActivity. In this Subcomponent Dagger can inject values to the
 * WalletActivity.
 */

@Subcomponent(modules = {
  WalletViewModelModule.class })
public interface WalletSubcomponent
    extends AndroidInjector<WalletActivity> {

  // Raw Factory type: create takes Object. The instance passed should be the WalletActivity being
  // injected.
  @Subcomponent.Factory
  interface WalletSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
