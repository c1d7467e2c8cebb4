/*
 * Binds PastSessionsViewModel as the unqualified ViewModel of whichever component installs this
 * module.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.classes.sessions.PastSessionsViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides PastSessionsViewModel.
 */
@Module
internal abstract class SessionsModule {

    /**
     * PastSessionsViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: PastSessionsViewModel): ViewModel
}
