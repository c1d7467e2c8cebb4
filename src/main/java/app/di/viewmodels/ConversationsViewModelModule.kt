/*
 * Binds ConversationsViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import conversation.ConversationsViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ConversationsViewModel.
 *
 */
@Module
internal abstract class ConversationsViewModelModule {

    /**
     * ConversationsViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ConversationsViewModel): ViewModel
}
