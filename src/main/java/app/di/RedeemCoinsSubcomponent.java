package app.di;

import app.di.viewmodels.RedeemPaymentViewModelModule;

import com.talveren.app.presentation.redeemcoins.RedeemPaymentActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the RedeemPaymentActivity. In this Subcomponent Dagger can inject values to
 * the RedeemPaymentActivity.
 */

@Subcomponent(modules = {
  RedeemPaymentViewModelModule.class })
public interface RedeemCoinsSubcomponent
    extends AndroidInjector<RedeemPaymentActivity> {

  // Despite the name, this injects RedeemPaymentActivity with RedeemPaymentViewModelModule;
  // RedeemSubcomponent handles RedeemCoinsActivity. create takes any Object.
  @Subcomponent.Factory
  interface RedeemCoinsSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
