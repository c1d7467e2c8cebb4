/*
 * Dagger subcomponent that injects ShopFragment with ShopModule bindings on top of the parent
 * graph; its factory binds the given fragment.
 */
package app.di;

import app.di.viewmodels.ShopModule;
import shop.ShopFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ShopModule.class
})
public interface ShopFragmentSubcomponent extends AndroidInjector<ShopFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
