/*
 * Dagger subcomponent that injects a DailyRewardActivity, adding DailyRewardViewModelModule's
 * bindings to the parent graph; its Factory builds one injector per activity instance.
 */
package app.di;

import com.talveren.app.presentation.dailyreward.DailyRewardActivity;

import app.di.viewmodels.DailyRewardViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        DailyRewardViewModelModule.class,
    }
)
public interface DailyRewardSubcomponent extends AndroidInjector<DailyRewardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DailyRewardActivity> {

    }
}
