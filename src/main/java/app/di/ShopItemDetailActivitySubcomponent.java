/*
 * Dagger subcomponent that injects ShopItemDetailActivity, adding ShopItemDetailModule to the
 * inherited bindings; create takes the activity as a plain Object and binds it via @BindsInstance.
 */
package app.di;

import app.di.viewmodels.ShopItemDetailModule;

import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ShopItemDetailModule.class
})
public interface ShopItemDetailActivitySubcomponent extends AndroidInjector<ShopItemDetailActivity> {

    @Subcomponent.Factory
    public interface Factory extends
            AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
