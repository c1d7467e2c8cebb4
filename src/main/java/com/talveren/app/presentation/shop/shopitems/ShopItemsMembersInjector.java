/*
 * Fills a ShopItemsActivity's view model. injectMembers builds the ShopItemsViewModel through its
 * factory, wrapped once in DoubleCheck, and passes it to the static setter.
 */
package com.talveren.app.presentation.shop.shopitems;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class ShopItemsMembersInjector implements MembersInjector<ShopItemsActivity> {

  @Override
  public void injectMembers(ShopItemsActivity instance) {
    injectShopItemsViewModel(instance, DoubleCheck.provider(ShopItemsViewModel_Factory.create()).get());
  }

  public static void injectShopItemsViewModel(ShopItemsActivity instance,
      ShopItemsViewModel shopItemsViewModel) {
    instance.viewModel = shopItemsViewModel;
  }
}
