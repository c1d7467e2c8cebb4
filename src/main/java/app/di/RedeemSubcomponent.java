package app.di;

import app.di.viewmodels.RedeemCoinsViewModelModule;

import com.talveren.app.presentation.redeemcoins.RedeemCoinsActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the RedeemCoinsActivity. In this Subcomponent Dagger can inject values to
 * the RedeemCoinsActivity.
 */

@Subcomponent(modules = {
  RedeemCoinsViewModelModule.class })
public interface RedeemSubcomponent
    extends AndroidInjector<RedeemCoinsActivity> {

  // Injects RedeemCoinsActivity; RedeemCoinsSubcomponent, despite its name, covers
  // RedeemPaymentActivity. create accepts any Object.
  @Subcomponent.Factory
  interface RedeemSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
