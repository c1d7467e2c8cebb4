/*
 * Dagger subcomponent that injects ShopItemsActivity with ShopItemsModule bindings over the parent
 * graph; the factory binds the activity passed to create before returning the injector.
 */
package app.di;

import app.di.viewmodels.ShopItemsModule;

import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ShopItemsModule.class
})
public interface ShopItemsActivitySubcomponent extends AndroidInjector<ShopItemsActivity> {
    @Subcomponent.Factory
    public interface Factory extends
            AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
