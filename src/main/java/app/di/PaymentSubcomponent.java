package app.di;

import app.di.viewmodels.PaymentViewModelModule;

import com.talveren.app.presentation.payment.PaymentActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the PaymentActivity. In this Subcomponent Dagger can inject values to the
 * PaymentActivity.
 */
@Subcomponent(modules = {
  PaymentViewModelModule.class })
public interface PaymentSubcomponent
    extends AndroidInjector<PaymentActivity> {
  @Subcomponent.Factory
  interface PaymentSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
