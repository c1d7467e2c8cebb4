/*
 * Dagger subcomponent that injects a SinglePostActivity, adding SinglePostViewModelModule's
 * bindings to the parent graph; its Factory builds one injector per activity instance.
 */
package app.di;

import com.talveren.app.presentation.community.detail.SinglePostActivity;

import app.di.viewmodels.SinglePostViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        SinglePostViewModelModule.class,
    }
)
public interface SinglePostSubcomponent extends AndroidInjector<SinglePostActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SinglePostActivity> {

    }
}
