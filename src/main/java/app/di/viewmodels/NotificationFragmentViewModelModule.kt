/*
 * Binds NotificationViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.laugh.NotificationViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides NotificationViewModel.
 *
 */
@Module
internal abstract class NotificationFragmentViewModelModule {

    /**
     * NotificationViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: NotificationViewModel): ViewModel
}
