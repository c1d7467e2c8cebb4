/*
 * Binds DailyRewardViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import ui.dailyreward.DailyRewardViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides DailyRewardViewModel.
 *
 */
@Module
internal abstract class DailyRewardViewModelModule {

    /**
     * DailyRewardViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: DailyRewardViewModel): ViewModel
}
