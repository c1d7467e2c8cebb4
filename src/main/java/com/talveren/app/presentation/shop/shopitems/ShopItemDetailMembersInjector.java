/*
 * Fills two fields of a ShopItemDetailActivity: the view model and the DomainPresentationMapper.
 * injectMembers builds each value through its own generated factory, wrapped in DoubleCheck for
 * that call, and passes it to a static setter.
 */
package com.talveren.app.presentation.shop.shopitems;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import app.mapper.DomainPresentationMapper;
import app.mapper.DomainPresentationMapper_Factory;

public final class ShopItemDetailMembersInjector implements MembersInjector<ShopItemDetailActivity> {

  @Override
  public void injectMembers(ShopItemDetailActivity instance) {
    injectShopItemDetailViewModel(instance, DoubleCheck.provider(ShopItemViewModel_Factory.create()).get());
    // The second setter, named for a tracker, stores the mapper; the two injections do not depend
    // on each other.
    injectShopItemDetailTracker(instance, DoubleCheck.provider(DomainPresentationMapper_Factory.create()).get());
  }

  public static void injectShopItemDetailViewModel(ShopItemDetailActivity instance, ShopItemViewModel shopItemDetailViewModel) {
    instance.viewModel = shopItemDetailViewModel;
  }

  public static void injectShopItemDetailTracker(ShopItemDetailActivity instance, DomainPresentationMapper mapper) {
    instance.mapper = mapper;
  }
}
